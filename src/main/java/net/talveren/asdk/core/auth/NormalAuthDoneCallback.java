/*
 * After AuthErrorHandler handles an access-token error, still completes the login, as the success
 * path does.
 */
package net.talveren.asdk.core.auth;

final class NormalAuthDoneCallback implements AuthErrorHandler.ErrorRecoveryCallback {
	final NormalAuthCallback owner;
	
	NormalAuthDoneCallback(final NormalAuthCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onErrorHandled() {
		owner.owner.client.completeLogin();
	}
}
