package net.talveren.asdk.core.dashboard;

final class ModalInitRunnable implements Runnable {
    final ModalActivity.JsCommandHandler owner;

    ModalInitRunnable(ModalActivity.JsCommandHandler owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The loading view is shown first and hidden last, so it covers the whole view update and
        // reload.
        this.owner.this$0.loadingView.show();
        this.owner.this$0.updateView();
        ModalActivity.access$1600(this.owner.this$0);
        this.owner.this$0.loadingView.hide();
    }
}
