/*
 * Response listener for a request made before reloading the setup web view. Success refreshes the
 * dialog's request context and reloads. Failure logs, shows the client's error page for the kept
 * URL, and clears the history.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class WebViewReloadCallback implements ResponseListener {

    /** setupダイアログ */
    final SetupActivity.SetupDialog dialog;

    /** リロードするWebView用URL */
    final String url;

    WebViewReloadCallback(SetupActivity.SetupDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onSuccess(int i, HeaderIterator header, Object content) {
        // リクエストコンテキストを更新する。
        this.dialog.requestContext = RequestContext.getContext();
        // The request context is replaced first, so the reload sees the new one.
        this.dialog.reloadWebView();
    }

    @Override
    public final void onFailure(int i, HeaderIterator header, String error) {
        Logger.e("SetupActivity", error);
        // エラーページを表示する。
        this.dialog.getWebViewClient().onReceivedError(this.dialog.webView, 0, null, this.url);
        // The back/forward list is cleared after the error call, leaving no earlier page to go
        // back to.
        this.dialog.webView.clearHistory();
    }
}
