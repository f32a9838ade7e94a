package net.talveren.asdk.core.notifications;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification service bound in the ServiceLocator.
 */
public class NotificationService {
	/**
	 * The user is opening the notifications: the ones waiting in the status bar are done with.
	 */
	public final void markOpened(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
