/*
 * Runnable that puts a new one-count setup latch in SetupActivity and runs an agreement check with
 * waiting enabled, using SetupRequestSuccessCallback. It then updates the activity's dialog.
 */
package net.talveren.asdk.core.auth;

import java.util.concurrent.CountDownLatch;

final class ShowSetupDialogTask implements Runnable {

    final SetupActivity activity;

    ShowSetupDialogTask(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // AgreementChecker呼び出し
        SetupActivity.setupLatch = new CountDownLatch(1);
        AgreementChecker.AgreementListener callback = new SetupRequestSuccessCallback(this);
        new AgreementChecker(this.activity).enableWait().setCallback(callback).updateSession();
        this.activity.updateDialog();
    }
}
