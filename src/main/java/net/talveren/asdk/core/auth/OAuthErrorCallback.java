/*
 * Recovery callback run after a failed OAuth request's error is handled. How it ends setup depends
 * on whether the activity's setup dialog exists and is showing. On every path it calls
 * completeLogin on the authorizer last.
 */
package net.talveren.asdk.core.auth;

import net.talveren.oauth.client.exception.GreeDialogException;
import net.talveren.oauth.client.exception.GreeException;

final class OAuthErrorCallback implements AuthErrorHandler.ErrorRecoveryCallback {

    final OAuthSuccessCallback parent;
    final GreeException error;

    OAuthErrorCallback(OAuthSuccessCallback parent, GreeException error) {
        this.parent = parent;
        this.error = error;
    }

    @Override
    public final void onErrorHandled() {
        if (this.parent.activity.setupDialog != null) {
            if (this.parent.activity.setupDialog.isShowing()) {
                // A GreeDialogException leaves a showing dialog as it is; any other error reports
                // result code 3.
                if (!(this.error instanceof GreeDialogException)) {
                    this.parent.activity.setupDialog.notifyResult(3);
                }
            } else {
                // When the dialog exists but is hidden, it is failed and the activity is finished
                // directly.
                this.parent.activity.setupDialog.onFailed();
                this.parent.activity.finish();
            }
        } else {
            this.parent.activity.finish();
        }

        this.parent.activity.authorizer.completeLogin();
    }

}
