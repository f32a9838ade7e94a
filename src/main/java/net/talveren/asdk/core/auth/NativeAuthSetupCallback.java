/*
 * When the native app is installed, passes the token response to SetupActivity.startNativeAuth
 * together with the app's package name, the listener and the DAO handler; a failed token request
 * reports failure.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Core;
import net.talveren.oauth.client.exception.GreeException;

final class NativeAuthSetupCallback implements OAuthService.RequestCallback {
	final NativeAuthDao owner;
	
	NativeAuthSetupCallback(final NativeAuthDao owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSuccess(Object data) {
		String authenData = (String) data;
		SetupActivity.startNativeAuth(this.owner.context, authenData, Core.getInstance().getGreeAppPackageName(), this.owner.listener, this.owner.handler);
	}
	
	@Override
	public final void onFailure(GreeException arg0) {
		this.owner.listener.onFailure();
	}
}
