/*
 * Re-runs the updater's update when LocalUserCallback posts it after a failed load.
 */
package net.talveren.asdk.core.auth;

final class RetryDelayTask implements Runnable {
    RetryDelayTask(LocalUserCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        owner.callback.update();
    }

    final LocalUserCallback owner;
}
