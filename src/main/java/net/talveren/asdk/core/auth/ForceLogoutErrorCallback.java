/*
 * Recovery callback for a failed forced-logout request that reports result code 3 to the owning
 * dialog once the error has been handled.
 */
package net.talveren.asdk.core.auth;

final class ForceLogoutErrorCallback implements AuthErrorHandler.ErrorRecoveryCallback {

    final ForceLogoutCallback parent;

    ForceLogoutErrorCallback(ForceLogoutCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onErrorHandled() {
        this.parent.dialog.notifyResult(3);
    }
}
