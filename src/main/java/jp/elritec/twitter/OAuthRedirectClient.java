/*
 * Watches the login WebView for the app's callback URL. Once a page with that prefix finishes
 * loading, it pulls the OAuth token and verifier out of the query. It then returns them as a
 * RESULT_OK result on the login activity's intent and closes the activity.
 */
package jp.elritec.twitter;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OAuthRedirectClient extends WebViewClient {

	final TwitterLogin login;

	OAuthRedirectClient(final TwitterLogin login) {
		super();
		this.login = login;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url != null && url.startsWith("jp.elritec.twitter://twitter.oauth")) {
            String oauthToken = "";
            String oauthVerifier = "";
            // read token and verifier from the first two query parameters of the callback URL; a
            // callback without a query (cancelled or failed) leaves both ""
            final String[] parts = url.split("\\?");
            final String[] segments = (parts.length > 1 ? parts[1] : "").split("&");
            // Only the first two query segments are checked, so each parameter must be one of
            // them; e.g. "?oauth_token=a&oauth_verifier=b" gives token "a" and verifier "b".
            if (url.matches(".*oauth_token.*")) {
                if (segments[0].startsWith("oauth_token")) {
                    oauthToken = segments[0].split("=")[1];
                } else if (segments[1].startsWith("oauth_token")) {
                    oauthToken = segments[1].split("=")[1];
                }
            }
            if (url.matches(".*oauth_verifier.*")) {
                if (segments[0].startsWith("oauth_verifier")) {
                    oauthVerifier = segments[0].split("=")[1];
                } else if (segments[1].startsWith("oauth_verifier")) {
                    oauthVerifier = segments[1].split("=")[1];
                }
            }
            // AccessTokenTask in TwitterActivity reads the verifier from this result.
            final Intent intent = this.login.getIntent();
			intent.putExtra("oauth_token", oauthToken);
			intent.putExtra("oauth_verifier", oauthVerifier);

			this.login.setResult(Activity.RESULT_OK, intent);
			this.login.finish();
        }
    }
}
