/*
 * Stacks a command-interface web view and a horizontal progress bar in a frame. setUp builds both
 * and installs a chrome client that feeds load progress to the bar and to the one registered
 * listener. setUp must run before any other method, because the rest use the views it creates.
 * reload shows the bar again and dismissProgress hides it, so hiding is left to the caller.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.talveren.asdk.core.ui.CommandInterfaceWebView;

/**
 * The dashboard's web view with a bar over its top edge that shows how far the page has loaded.
 */
public class WebPanel extends FrameLayout {
    /**
     * Told how far the page has loaded, 0 to 100.
     */
    public interface Listener {
        void onProgressChanged(int progress);
    }

    private CommandInterfaceWebView webView;
    private ProgressBar progress;
    private Listener listener;

    public WebPanel(Context context) {
        super(context);
    }

    public final void setUp() {
        webView = new CommandInterfaceWebView(getContext());
        addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Added after the web view, so the FrameLayout draws it on top, pinned to the top edge at
        // full width.
        addView(progress, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar's default maximum is 100, which matches the 0 to 100 range WebView
                // reports.
                progress.setProgress(newProgress);
                if (listener != null) {
                    // The listener is read on every callback, so setListener may be called before
                    // or after setUp.
                    listener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final CommandInterfaceWebView getWebView() {
        return webView;
    }

    /**
     * A disabled panel takes no touches, e.g. while it shows a page that failed.
     */
    public final void setPanelEnabled(boolean enabled) {
        webView.setEnabled(enabled);
        webView.setClickable(enabled);
    }

    public final void reload() {
        // The bar is made visible again because dismissProgress hid it once the last load ended.
        progress.setVisibility(View.VISIBLE);
        webView.reload();
    }

    public final void pause() {
        webView.onPause();
    }

    public final void dismissProgress() {
        progress.setVisibility(View.GONE);
    }
}
