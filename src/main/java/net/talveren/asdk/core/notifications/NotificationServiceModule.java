/*
 * Registers the notification services with the container: fixed instances of the feed, list and
 * clickable-notification adapters and of NotificationCounts, created once when configure runs,
 * plus NotificationService bound by its class.
 */
package net.talveren.asdk.core.notifications;

import net.talveren.asdk.core.container.BinderModule;
import net.talveren.asdk.core.notifications.adapter.ClickableNotification;
import net.talveren.asdk.core.notifications.adapter.FeedAdapter;
import net.talveren.asdk.core.notifications.adapter.ListAdapter;

public final class NotificationServiceModule extends BinderModule {
	
	@Override
	protected final void configure() {
		bindInstance(FeedAdapter.class, new FeedAdapter());
		bindInstance(ListAdapter.class, new ListAdapter());
		bindInstance(ClickableNotification.class, new ClickableNotification());
		bindInstance(NotificationCounts.class, new NotificationCounts());
		bindClass(NotificationService.class);
	}

}
