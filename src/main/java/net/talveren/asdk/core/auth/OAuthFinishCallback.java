/*
 * Request callback for the final OAuth step. Success closes the dialog, completes the login and
 * finishes setup, in that order. Failure goes to AuthErrorHandler with no web view or client and
 * recovers through OAuthFinishErrorCallback.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Logger;
import net.talveren.oauth.client.exception.GreeException;

final class OAuthFinishCallback implements AuthService.RequestCallback {

    final SetupActivity activity;

    OAuthFinishCallback(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        this.activity.closeDialog();
        this.activity.authorizer.completeLogin();
        Logger.debug("SetupActivity", "OAuth Authorize is done.");
        this.activity.finishSetup();
    }

    @Override
    public final void onFailure(GreeException e) {
        AuthErrorHandler.handleError(e, this.activity, null, null, new OAuthFinishErrorCallback(this));
    }
}
