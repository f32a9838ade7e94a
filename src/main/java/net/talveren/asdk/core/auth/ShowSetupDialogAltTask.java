/*
 * Runnable that replaces the static setup latch with a fresh one-count latch and starts an
 * agreement check with waiting enabled. It then refreshes the dialog's view.
 */
package net.talveren.asdk.core.auth;

import java.util.concurrent.CountDownLatch;

final class ShowSetupDialogAltTask implements Runnable {

    final SetupActivity.SetupDialog dialog;

    ShowSetupDialogAltTask(SetupActivity.SetupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // AgreementChecker呼び出し
        SetupActivity.setupLatch = new CountDownLatch(1);
        // If agreement is required, a popup opens through SetupRequestAltCallback.
        AgreementChecker.AgreementListener callback = new SetupRequestAltCallback(this);
        new AgreementChecker(this.dialog.getContext())
            .enableWait().setCallback(callback).updateSession();
        this.dialog.refreshView();
    }
}
