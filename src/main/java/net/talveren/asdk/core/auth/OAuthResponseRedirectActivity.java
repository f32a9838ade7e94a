package net.talveren.asdk.core.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;

/**
 * This activity receives a response from the gree oauth pages running on a
 * browser or the Platform app over intent.
 */

public class OAuthResponseRedirectActivity extends Activity {

	private static final String TAG = OAuthResponseRedirectActivity.class.getSimpleName();

	/**
	 * Looked up lazily once and then shared by all instances of this activity.
	 */
	private static SsoAuthorizer ssoAuthorizer;

	private void handleRedirect(Uri uri) {
		if (null == ssoAuthorizer) {
			ssoAuthorizer = ServiceLocator
					.get(SsoAuthorizer.class);
		}
		
		// Check if this SDK is configured to use gree platform app, if not
		// launch the original redirect uri from browser (old fashioned way).
		if (ssoAuthorizer.isEnabled()) {
			// With single sign-on enabled, the redirect URI is forwarded to SetupActivity rather
			// than launched.
			Intent i = new Intent(this, SetupActivity.class);
		    i.setData(uri);
			startActivity(i);
		} else {
			UriLauncher ul = new UriLauncher(uri);
			// Launching runs on a separate thread and the activity finishes right away without
			// waiting for it.
			new Thread(ul).start();
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty view is set so the activity shows nothing while it forwards and finishes.
		TextView tv = new TextView(this);
		tv.setText("");
		setContentView(tv);

		try {
			Uri uri = getIntent().getData();
			
			// Launches without data simply close the activity.
			if (null == uri) {
				finish();
			} else {
				handleRedirect(uri);
				finish();
			}
		} catch (NullPointerException e) {
			Logger.printStackTrace(TAG, e);
			finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		try {
			Uri uri = intent.getData();
			
			if (null == uri) {
				finish();
			} else {
				handleRedirect(uri);
				finish();
			}
		} catch (NullPointerException e) {
			Logger.printStackTrace(TAG, e);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
