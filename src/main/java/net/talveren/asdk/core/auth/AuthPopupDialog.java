/*
 * Shows authorization pages in a web-view popup with its dismiss button turned off. It supplies
 * the base dialog with the URL, the inner web-view client and the values 1 and 2 for its opened
 * and closed events. The inner client catches navigation to the configured auth callback URL,
 * closes the dialog and starts authorization again. Every other URL is left to the base client.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import net.talveren.asdk.core.ui.WebViewPopupDialog;
import net.talveren.asdk.core.util.AppConfig;

final class AuthPopupDialog extends WebViewPopupDialog {
    protected String endPoint;

    private AuthWebViewClient webViewClient;

    public AuthPopupDialog(Context context, String url) {
        super(context);
        switchDismissButton(false);
        this.endPoint = url;
    }

    @Override
    protected final void createWebViewClient() {
        // getWebViewClient returns null until this has run.
        webViewClient = new AuthWebViewClient(getContext());
    }

    @Override
    protected final String getEndPoint() {
        return this.endPoint;
    }

    @Override
    protected final PopupDialogWebViewClient getWebViewClient() {
        return this.webViewClient;
    }

    @Override
    protected final int getOpenedEvent() {
        return 1;
    }

    @Override
    protected final int getClosedEvent() {
        return 2;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled, so it only steps back through the web
        // history and never closes the dialog.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView webView = getWebView();
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    final class AuthWebViewClient extends PopupDialogWebViewClient {
        /**
         * A resubmit message kept from an earlier prompt, sent on the next one.
         */
        private Message resubmitMessage;

        public AuthWebViewClient(Context context) {
            super(context);
        }

        @Override
        protected final void onDialogClose(String url) {
            // NO-OP
        }

        @Override
        public final void onFormResubmission(final WebView webView, final Message resubmit, final Message dontResubmit) {
            // On the first prompt, a non-null dontResubmit is sent and the stored message cleared,
            // so the form is not posted again. If dontResubmit is null, resubmit is kept and sent
            // on the following prompt, and that prompt's own messages are not sent.
            if (resubmitMessage != null) {
                resubmitMessage.sendToTarget();
            } else {
                resubmitMessage = resubmit;
                if (dontResubmit != null) {
                    dontResubmit.sendToTarget();
                    resubmitMessage = null;
                }
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean result = true;
            boolean handled = false;

            // The auth callback URL closes the dialog and restarts authorization
            if (url.startsWith(AppConfig.getAuthCallbackUrl())) {
                // The dialog is dismissed and the authorizer reset before authorize runs, so the
                // new flow starts from cleared state with only the context passed.
                AuthPopupDialog.this.dismiss();
                mAuthorizer.reset();
                mAuthorizer.authorize(AuthPopupDialog.this.mContext, null, null, null);
                handled = true;
            }
            if (!handled) {
                result = super.shouldOverrideUrlLoading(webView, url);
            }
            // True stops the WebView from loading the callback URL itself.
            return result;
        }
    }
}
