/*
 * Task that updates the modal screen's views and then reloads it, like the init task but without
 * the loading view.
 */
package net.talveren.asdk.core.dashboard;

final class ModalRefreshRunnable implements Runnable {
    final ModalActivity.JsCommandHandler owner;

    ModalRefreshRunnable(ModalActivity.JsCommandHandler owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.updateView();
        this.owner.activity.reload();
    }
}
