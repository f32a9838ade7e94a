/*
 * Recovery callback for a failed setup authorization. With a setup dialog it reports result code
 * 3. Otherwise it reports onError to the static listener, if set, and finishes the activity.
 */
package net.talveren.asdk.core.auth;

final class SetupRecoveryCallback implements AuthErrorHandler.ErrorRecoveryCallback {

    final SetupSuccessCallback parent;

    SetupRecoveryCallback(SetupSuccessCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onErrorHandled() {
        if (this.parent.handler.activity.setupDialog != null) {
            this.parent.handler.activity.setupDialog.notifyResult(3);
        } else {
            // Dialog is not displayed
            if (SetupActivity.listener != null) {
                SetupActivity.listener.onError();
            }
            this.parent.handler.activity.finish();
        }
    }
}
