/*
 * Continues native login once credentials have loaded: it reads the auth URL and calls startLogin,
 * as the hasCredentials branch of execute does. A failed load reports failure; the response body
 * is not read.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class NativeAuthRequestListener implements ResponseListener {
	final NativeAuthDao owner;
	NativeAuthRequestListener(final NativeAuthDao owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onFailure(int arg0, HeaderIterator arg1, String arg2) {
		this.owner.listener.onFailure();
	}
	
	@Override
	public final void onSuccess(int arg0, HeaderIterator arg1, Object arg2) {
		this.owner.authUrl = RequestContext.getAuthUrl();
		this.owner.startLogin();
	}
}
