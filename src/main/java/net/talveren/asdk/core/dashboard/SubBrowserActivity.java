package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.talveren.asdk.core.ResourceIds;

/**
 * A browser screen of its own for a page the dashboard opens outside itself (extra "url"); the
 * links followed stay in it, back goes back through them, close returns to the dashboard.
 */
public class SubBrowserActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getLayoutId("gree_sub_browser"));
        this.webView = (WebView) findViewById(ResourceIds.getViewId("gree_sub_browser_webview"));
        this.webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to another app.
        this.webView.setWebViewClient(new WebViewClient());
        findViewById(ResourceIds.getViewId("gree_sub_browser_close")).setOnClickListener(v -> finish());
        load(getIntent());
    }

    // Brought to the front again (FLAG_ACTIVITY_REORDER_TO_FRONT) with another page.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        load(intent);
    }

    /**
     * An intent without "url" leaves the page shown as it is.
     */
    private void load(Intent intent) {
        String url = intent.getStringExtra("url");
        if (url != null) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first and closes the screen only when there is none.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
