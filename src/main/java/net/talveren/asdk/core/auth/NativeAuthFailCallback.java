/*
 * Ends the native flow in failure once AuthErrorHandler has dealt with a token-verification error.
 */
package net.talveren.asdk.core.auth;

final class NativeAuthFailCallback implements AuthErrorHandler.ErrorRecoveryCallback {
	final NativeAuthVerifyCallback owner;
	
	NativeAuthFailCallback(final NativeAuthVerifyCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onHandled() {
		owner.owner.owner.listener.onFailure();
	}
}
