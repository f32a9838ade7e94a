/*
 * Request callback for a forced logout. On success it turns the returned query string into a login
 * query and reloads the setup dialog's web view. On failure it routes the error through
 * AuthErrorHandler with the dialog's web view and client.
 */
package net.talveren.asdk.core.auth;

import net.talveren.oauth.client.exception.GreeException;

final class ForceLogoutCallback implements AuthService.RequestCallback {

    final SetupActivity.SetupDialog dialog;

    ForceLogoutCallback(SetupActivity.SetupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(Object o) {
        // The result object must be a String, or the cast throws ClassCastException. For example,
        // "a=1" becomes "a=1&force_logout=1&forward_type=login".
        String queries = (String) o;
        StringBuilder buffer = new StringBuilder(queries);
        buffer.append("&force_logout=1");
        buffer.append("&forward_type=login");
        this.dialog.loginQuery = buffer.toString();
        this.dialog.reloadWebView();
    }

    @Override
    public final void onFailure(GreeException e) {
        // Recovery ends by reporting result code 3 to the dialog.
        AuthErrorHandler.ErrorRecoveryCallback callback = new ForceLogoutErrorCallback(this);
        AuthErrorHandler.handleError(e, this.dialog.getContext(), this.dialog.webView, this.dialog.getWebViewClient(), callback);
    }
}
