/*
 * Request callback for OAuth authorization during setup. Success tells the setup dialog, if any,
 * that it is authorized, then completes the login. Failure passes the error to AuthErrorHandler,
 * with OAuthErrorCallback handling recovery.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;
import net.talveren.oauth.client.exception.GreeException;

final class OAuthSuccessCallback implements AuthService.RequestCallback {

    final SetupActivity activity;

    OAuthSuccessCallback(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        // OAuth認証完了
        if (this.activity.setupDialog != null) {
            // completeLogin below still runs when there is no dialog.
            this.activity.setupDialog.onAuthorized();
        }
        this.activity.authorizer.completeLogin();
        Logger.debug("SetupActivity", "OAuth Authorize is done.");
    }

    @Override
    public final void onFailure(GreeException e) {
        // Without a setup dialog, both the web view and its client are passed as null.
        CommandInterfaceWebView view = this.activity.setupDialog != null ? this.activity.setupDialog.webView : null;
        WebViewPopupDialog.PopupDialogWebViewClient client = this.activity.setupDialog != null ? this.activity.setupDialog.getWebViewClient() : null;
        // The exception is kept so that recovery can treat a GreeDialogException differently from
        // other errors.
        AuthErrorHandler.ErrorRecoveryCallback callback = new OAuthErrorCallback(this, e);
        AuthErrorHandler.handleError(e, this.activity, view, client, callback);
    }
}
