/*
 * Recovery callback for a failed PIN URL request that reports result code 3 to the dialog once the
 * error is handled.
 */
package net.talveren.asdk.core.auth;

final class PinUrlErrorCallback implements AuthErrorHandler.ErrorRecoveryCallback {

    final PinUrlCallback parent;

    PinUrlErrorCallback(PinUrlCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onErrorHandled() {
        this.parent.dialog.notifyResult(3);
    }
}
