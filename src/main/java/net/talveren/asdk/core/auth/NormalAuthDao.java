/*
 * Redirect-based SSO authorizer: configure supplies the user service, context and listener,
 * handleRedirect exchanges an access-token redirect for a token, and notifyCompletion reports
 * success. setEnabled only stores a flag that isEnabled returns.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.container.Inject;
import net.talveren.asdk.core.util.AppConfig;

public class NormalAuthDao implements SsoAuthorizer {
	
	UserService client;
	Context context;
	SetupActivity.SetupListener listener;
	boolean enabled = true;
	
	@Inject
	public NormalAuthDao() {
		super();
	}
	
	public final void notifyCompletion() {
		// Posting to the main looper makes the listener's onSuccess run on the UI thread,
		// whichever thread calls this.
		new Handler(Looper.getMainLooper()).post(new NormalAuthNotifyTask(this));
	}
	
	@Override
	public final void handleRedirect(Uri uri) {
		if (uri != null) {
			final String url = uri.toString();
			// Null URIs and redirects to any other URL are ignored; a non-empty "denied" parameter
			// is only logged, so the listener hears nothing.
			if (url.startsWith(AppConfig.getAccessTokenUrl())) {
				if (!TextUtils.isEmpty(uri.getQueryParameter("denied"))) {
					Logger.debug("NormalAuthDao", "SSO is denied");
				} else {
					client.requestAccessToken(null, url, new NormalAuthCallback(this));
				}
			}
		}
	}

	public final void configure(UserService user, Context context, SetupActivity.SetupListener listener) {
		this.client = user;
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public final boolean isEnabled() {
		return enabled;
	}
}
