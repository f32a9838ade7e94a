package net.talveren.asdk.core.notifications;

import org.json.JSONObject;

/**
 * Told when a notification row of a popup list is clicked.
 */
public interface NotificationListener {
	/**
	 * @param data the clicked notification's target object
	 */
	void onNotificationClicked(JSONObject data);
}
