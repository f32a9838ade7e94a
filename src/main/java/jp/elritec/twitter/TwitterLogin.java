/*
 * Loads the URL passed as "auth_url" in a JavaScript-enabled WebView. OAuthRedirectClient ends the
 * activity with the token and verifier once the callback page finishes loading.
 */
package jp.elritec.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TwitterLogin extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitterLogin);
        final WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OAuthRedirectClient(this));
        webView.loadUrl(getIntent().getExtras().getString("auth_url"));
    }
}
