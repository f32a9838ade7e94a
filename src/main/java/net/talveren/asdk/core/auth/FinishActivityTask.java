/*
 * Runnable that reports success to the static SetupActivity listener, if one is set, and then
 * finishes the given activity.
 */
package net.talveren.asdk.core.auth;

final class FinishActivityTask implements Runnable {

    final SetupActivity activity;

    FinishActivityTask(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (SetupActivity.listener != null) {
            SetupActivity.listener.onSuccess();
        }
        this.activity.finish();
    }
}
