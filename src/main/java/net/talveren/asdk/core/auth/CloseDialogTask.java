/*
 * Runnable that ends the setup flow for one dialog. While the dialog is showing, it reports result
 * code 2. Otherwise it completes the dialog and finishes its activity.
 */
package net.talveren.asdk.core.auth;

final class CloseDialogTask implements Runnable {

    final SetupActivity.SetupDialog dialog;

    CloseDialogTask(SetupActivity.SetupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (this.dialog.isShowing()) {
            // ポップアップダイアログが開かれている場合は、ポップアップ終了を通知する。
            this.dialog.notifyResult(2);
        } else {
            this.dialog.onCompleted();
            this.dialog.activity.finish();
        }
    }

}
