/*
 * Callback for the setup authorization request. Success loads the returned URL into the setup
 * dialog. Failure goes to AuthErrorHandler with SetupRecoveryCallback. Both paths call releaseWait
 * on the authorizer.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;
import net.talveren.oauth.client.exception.GreeException;

final class SetupSuccessCallback implements AuthService.RequestCallback {

    final SetupMessageHandler handler;

    SetupSuccessCallback(SetupMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object o) {
        // The result must be a String URL, or the cast throws ClassCastException before
        // releaseWait runs.
        String url = (String) o;

        // releaseWait comes before the dialog check, so it runs whether the URL is shown or the
        // activity is finished.
        this.handler.activity.authorizer.releaseWait();

        if (this.handler.activity.setupDialog != null) {
            this.handler.activity.setupDialog.showUrl(url);
        } else {
            // Dialog is not displayed
            if (SetupActivity.listener != null) {
                SetupActivity.listener.onError();
            }
            this.handler.activity.finish();
        }
    }

    @Override
    public final void onFailure(GreeException e) {
        CommandInterfaceWebView view = this.handler.activity.setupDialog != null ? this.handler.activity.setupDialog.webView : null;
        WebViewPopupDialog.PopupDialogWebViewClient client = this.handler.activity.setupDialog != null ? this.handler.activity.setupDialog.getWebViewClient() : null;
        AuthErrorHandler.ErrorRecoveryCallback callback = new SetupRecoveryCallback(this);
        AuthErrorHandler.handleError(e, this.handler.activity, view, client, callback);

        // On failure, releaseWait is called only after handleError returns.
        this.handler.activity.authorizer.releaseWait();
    }

}
