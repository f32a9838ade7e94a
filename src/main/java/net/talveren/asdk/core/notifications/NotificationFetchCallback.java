/*
 * Receives the notification query response. Failures are logged and passed to the loader's
 * callback. Successes go to the callback first, then start a NotificationSaveTask that stores the
 * JSON.
 */
package net.talveren.asdk.core.notifications;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class NotificationFetchCallback implements ResponseListener {
	
	final NotificationLoader owner;
	
	NotificationFetchCallback(NotificationLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onFailure(int statusCode, HeaderIterator headers, String response) {
		Logger.e(NotificationLoader.tag, response);
		
		if (this.owner.callback != null)
			this.owner.callback.onFailure(statusCode, headers, response);
	}

	@Override
	public final void onSuccess(int statusCode, HeaderIterator headers, Object resp) {
		String response = (String) resp;
		//handles complete callback if one has been provided
		if (owner.callback != null)
			owner.callback.onSuccess(statusCode, headers, response);
		
		// The task captures the loader's context and listener now, so changing them later does not
		// affect this save.
		new NotificationLoader.NotificationSaveTask(owner.context, response, owner.listener).execute(new Void[0]);
	}
}
