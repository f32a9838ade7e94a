package net.talveren.asdk.core.notifications;

import org.json.JSONObject;

/**
 * Opens the page a clicked notification points at ("url", optionally "launch_external").
 */
public interface NotificationUrlHandler {
	/**
	 * The params object is the clicked notification's data, read by key.
	 */
	void openUrl(JSONObject params);
}
