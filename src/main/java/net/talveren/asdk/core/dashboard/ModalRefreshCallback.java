/*
 * Refresh listener for the modal screen that runs prepareAction and then reloads the web view's
 * current page.
 */
package net.talveren.asdk.core.dashboard;

final class ModalRefreshCallback implements RefreshController.Listener {
    final ModalActivity activity;

    ModalRefreshCallback(ModalActivity activity) {
        this.activity = activity;
    }

    @Override // RefreshController.Listener
    public void onRefresh() {
        this.activity.prepareAction();
        this.activity.webView.reload();
    }
}
