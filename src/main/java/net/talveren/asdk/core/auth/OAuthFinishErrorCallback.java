/*
 * Recovery callback for a failed final OAuth step. It reports an error to the static listener if
 * one is set, finishes the activity, and then completes the login.
 */
package net.talveren.asdk.core.auth;

final class OAuthFinishErrorCallback implements AuthErrorHandler.ErrorRecoveryCallback {

    final OAuthFinishCallback parent;

    OAuthFinishErrorCallback(OAuthFinishCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onErrorHandled() {
        if (SetupActivity.listener != null) {
            SetupActivity.listener.onError();
        }
        this.parent.activity.finish();

        this.parent.activity.authorizer.completeLogin();
    }
}
