/*
 * Handles the app-list response in native login: it stores the parsed list on the NativeAuthDao,
 * switches off the NormalAuthDao authorizer, then requests a token whose URL NativeAuthUrlCallback
 * acts on. A failed request or a body that does not parse as a JSON object ends in the listener's
 * onFailure.
 */
package net.talveren.asdk.core.auth;

import android.net.Uri;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.util.AppConfig;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

final class AppListRequestListener implements ResponseListener {
	final NativeAuthDao owner;

	AppListRequestListener(final NativeAuthDao owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(int arg0, HeaderIterator arg1, String arg2) {
		this.owner.listener.onFailure();
	}

	@Override
	public final void onSuccess(int arg0, HeaderIterator arg1, Object arg2) {
		String data = (String) arg2;
		try {
		    Logger.debug(NativeAuthDao.LOG_TAG, "app list = " + data);
		    // NativeAuthUrlCallback later reads the "entry" array of this object.
		    owner.appList = new JSONObject(data);
		    String nextUrl = AppConfig.getAuthorizeUrl() + "?target=apps";
		    final Uri uri = Uri.parse(nextUrl);
		    if (uri == null) {
		        Logger.warn(NativeAuthDao.LOG_TAG, "Illegal scheme for start-authorization.");
		        
		        this.owner.listener.onFailure();
		    }
		    // disable SSO
		    NormalAuthDao auth = (NormalAuthDao) ServiceLocator.get(SsoAuthorizer.class);
		    // The cast needs the SsoAuthorizer held by ServiceLocator to be a NormalAuthDao, or it
		    // throws ClassCastException; configure gives it the service, context and listener that
		    // handleRedirect and notifyCompletion use.
		    auth.configure(owner.service, owner.context, this.owner.listener);
		    auth.setEnabled(false);
		    
		    final OAuthService.RequestCallback callback = new NativeAuthUrlCallback(this.owner, uri);
		    owner.service.requestToken(null, callback);
		} catch (JSONException e) {
		    Logger.printStackTrace(NativeAuthDao.LOG_TAG, e);
		    this.owner.listener.onFailure();
		}
	}
}
