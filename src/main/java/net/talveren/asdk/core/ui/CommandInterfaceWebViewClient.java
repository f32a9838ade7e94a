package net.talveren.asdk.core.ui;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that takes the command URLs a page loads and runs them on the web view's
 * CommandInterface instead of loading them.
 */
public class CommandInterfaceWebViewClient extends WebViewClient {
    public CommandInterfaceWebViewClient(Context context) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the command URL from loading in the page. Other URLs, or any URL in
        // a plain WebView, load as usual.
        if (CommandInterface.isCommand(url) && view instanceof CommandInterfaceWebView) {
            ((CommandInterfaceWebView) view).getCommandInterface().handleCommand(url);
            return true;
        }
        return false;
    }
}
