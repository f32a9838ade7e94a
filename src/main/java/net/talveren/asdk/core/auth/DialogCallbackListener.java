/*
 * Click listener that turns any dialog button press into a call to onErrorHandled on an
 * error-recovery callback.
 */
package net.talveren.asdk.core.auth;

import android.content.DialogInterface;

final class DialogCallbackListener implements DialogInterface.OnClickListener {

    /** オリジナルコールバック */
    final AuthErrorHandler.ErrorRecoveryCallback callback;

    DialogCallbackListener(AuthErrorHandler.ErrorRecoveryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null callback is allowed, and the click then does nothing.
        if (this.callback != null) {
            this.callback.onErrorHandled();
        }
    }
}
