package net.talveren.asdk.core.notifications;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the counts reply and pushes it into the owning NotificationCounts; failures only log,
 * leaving the previous counts in place.
 */
final class CountsResponseHandler implements ResponseListener {
	
	final NotificationCounts.CountsListener listener;
	final NotificationCounts owner;
	
	/**
	 * Create an inner listener to handle the response from the server to update
	 * all the counts
	 * 
	 * @param owner the counts to update
	 * @param listener notified once the counts were read, may be null
	 */
	CountsResponseHandler(NotificationCounts owner, NotificationCounts.CountsListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onFailure(int statusCode, HeaderIterator headers, String response) {
		Logger.e("NotificationCounts", response);
	}

	@Override
	public final void onSuccess(int statusCode, HeaderIterator headers, Object resp) {
		String response = (String) resp;
		
		// A missing key aborts the remaining assignments, so counts set before the failing key
		// keep new values while later ones keep old values.
		try {
			JSONObject json = new JSONObject(response).getJSONObject("entry");
			owner.snsSnsCount = json.getInt("sns_sns");
			owner.appCount = json.getInt("app");
			owner.snsFriendCount = json.getInt("sns_friend");
		} catch (JSONException e) {
			Logger.printStackTrace("NotificationCounts", e);
		}

		// Runs even when parsing failed, so the listener fires after every successful HTTP reply,
		// not only after a complete update.
		if (listener != null) {
			listener.onUpdated();
		}
		
		// Fires after the listener, so the listener runs before updateCounts and notifyChanged.
		owner.updateCounts();
		owner.notifyChanged();
	}
}
