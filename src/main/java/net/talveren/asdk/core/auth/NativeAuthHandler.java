/*
 * Handles messages sent to the DAO's handler: what == 1 while not yet authorized starts token
 * verification, and every other message, including any message once authorized, reports failure.
 */
package net.talveren.asdk.core.auth;

import android.os.Handler;
import android.os.Message;

final class NativeAuthHandler extends Handler {
	final NativeAuthDao owner;
	NativeAuthHandler(final NativeAuthDao owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message m) {
		if (!this.owner.service.isAuthorized() && m.what == 1) {
			NativeAuthVerifyCallback callback = new NativeAuthVerifyCallback(this);
			this.owner.service.requestToken(null, callback);
		} else {
			this.owner.listener.onFailure();
		}
	}
}
