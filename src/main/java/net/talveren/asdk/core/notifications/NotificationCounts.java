package net.talveren.asdk.core.notifications;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.util.NotificationQuery;

import android.content.Context;

/**
 * The unread notification counts of the three popup tabs, as the platform last reported them.
 */
public class NotificationCounts {
	/**
	 * Told once a counts reply has been read.
	 */
	public interface CountsListener {
		void onUpdated();
	}

	/**
	 * The counts stay 0 until a reply has been read. CountsResponseHandler writes them directly
	 * into these public fields.
	 */
	public int appCount;
	public int snsSnsCount;
	public int snsFriendCount;

	/**
	 * Asks the platform for the counts; the reply is handled by CountsResponseHandler.
	 */
	public final void load(CountsListener listener) {
		// The reply reaches the listener only through CountsResponseHandler. This method returns
		// before the counts change.
		new NotificationQuery().getQuery(null, "/notification/@app/count",
				new CountsResponseHandler(this, listener));
	}

	/**
	 * New counts mean the stored notifications may be stale: fetch the feed the popups show.
	 */
	final void updateCounts() {
		// Each call starts a new loader, so repeated count updates each trigger their own fetch.
		new NotificationLoader(ServiceLocator.get(Context.class), null, null).fetchAppNotifications();
	}

	final void notifyChanged() {
		NotificationCenter.notifyChanged();
	}
}
