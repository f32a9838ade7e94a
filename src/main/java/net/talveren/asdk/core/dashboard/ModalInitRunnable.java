/*
 * Task that redraws and reloads the modal screen while its loading view is shown, hiding that view
 * again once reload returns.
 */
package net.talveren.asdk.core.dashboard;

final class ModalInitRunnable implements Runnable {
    final ModalActivity.JsCommandHandler owner;

    ModalInitRunnable(ModalActivity.JsCommandHandler owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.loadingView.show();
        this.owner.activity.updateView();
        this.owner.activity.reload();
        this.owner.activity.loadingView.hide();
    }
}
