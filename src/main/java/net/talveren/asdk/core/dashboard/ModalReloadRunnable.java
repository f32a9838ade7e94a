/*
 * Task that reloads the modal screen on its own, without updating its views first.
 */
package net.talveren.asdk.core.dashboard;

final class ModalReloadRunnable implements Runnable {
    final ModalActivity.JsCommandHandler owner;

    ModalReloadRunnable(ModalActivity.JsCommandHandler owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.reload();
    }
}
