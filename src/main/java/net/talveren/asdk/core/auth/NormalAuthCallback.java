/*
 * Handles the access-token reply for redirect login. On success it starts the agreement check on a
 * new thread and completes the login on the current thread without waiting for it; on failure it
 * completes the login only after AuthErrorHandler has handled the error.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Logger;
import net.talveren.oauth.client.exception.GreeException;

final class NormalAuthCallback implements AuthService.RequestCallback {
	final NormalAuthDao owner;
	
	NormalAuthCallback(final NormalAuthDao owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSuccess(Object data) {
		final NormalAuthTask loader = new NormalAuthTask(owner);
		new Thread(loader).start();
		this.owner.client.completeLogin();
		Logger.debug("NormalAuthDao", "OAuth Authorize is done.");
	}
	
	@Override
	public final void onFailure(GreeException arg0) {
		AuthErrorHandler.handleError(arg0, this.owner.context, null, null, new NormalAuthDoneCallback(this));
	}
}
