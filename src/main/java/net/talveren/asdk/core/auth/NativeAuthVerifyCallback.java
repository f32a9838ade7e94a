/*
 * Finishes the token verification started by NativeAuthHandler: finishAuthorization runs after
 * both success and failure, and a failure first goes to AuthErrorHandler with
 * NativeAuthFailCallback to report failure once handled.
 */
package net.talveren.asdk.core.auth;

import net.talveren.oauth.client.exception.GreeException;

final class NativeAuthVerifyCallback implements OAuthService.RequestCallback {
	final NativeAuthHandler owner;
	
	NativeAuthVerifyCallback(final NativeAuthHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSuccess(Object data) {
		this.owner.owner.service.finishAuthorization();
	}
	
	@Override
	public final void onFailure(GreeException arg0) {
		AuthErrorHandler.handleError(arg0, owner.owner.context, null, null, new NativeAuthFailCallback(this));
		owner.owner.service.finishAuthorization();
	}
}
