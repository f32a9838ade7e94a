/*
 * Acts on the authorization URL returned by the token request. When the URI it was built with has
 * target=apps, as the one from AppListRequestListener does, the URL and the stored app list's
 * "entry" array go to NativeAppHelper.requestVerifier with the DAO handler; otherwise the URL is
 * opened in a browser.
 */
package net.talveren.asdk.core.auth;

import android.net.Uri;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.auth.sso.NativeAppHelper;
import net.talveren.asdk.core.util.BrowserUtil;
import net.talveren.oauth.client.exception.GreeException;

import org.json.JSONArray;
import org.json.JSONException;

final class NativeAuthUrlCallback implements OAuthService.RequestCallback {
	final NativeAuthDao owner;
	final Uri uri;

	NativeAuthUrlCallback(final NativeAuthDao owner, final Uri uri) {
		this.owner = owner;
		this.uri = uri;
	}

	@Override
	public final void onSuccess(Object data) {
		final String url = (String) data;
		try {
		    boolean isTarget = "apps".equals(uri.getQueryParameter("target"));
		    if (isTarget) {
		        String msg = "Request Verifier in Native apps url=" + url;
		        Logger.debug(NativeAuthDao.LOG_TAG, msg);
		        JSONArray entry = owner.appList.getJSONArray("entry");
		        NativeAppHelper.requestVerifier(owner.context, url, entry, null, owner.handler);
		    } else if (!BrowserUtil.openUrl(owner.context, url)) {
		        owner.listener.onFailure();
		    }
		} catch (JSONException e) {
		    Logger.printStackTrace(NativeAuthDao.LOG_TAG, e);
		    owner.listener.onError();
		}
	}

	@Override
	public final void onFailure(GreeException arg0) {
		this.owner.listener.onFailure();
	}
}
