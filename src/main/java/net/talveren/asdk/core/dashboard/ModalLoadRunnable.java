/*
 * Loads the modal screen's pending URL and data, which are read from the activity when the task
 * runs rather than when it is created.
 */
package net.talveren.asdk.core.dashboard;

final class ModalLoadRunnable implements Runnable {
    final ModalActivity.LoadTask owner;

    ModalLoadRunnable(ModalActivity.LoadTask owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.load(this.owner.activity.pendingUrl, this.owner.activity.pendingData);
    }
}
