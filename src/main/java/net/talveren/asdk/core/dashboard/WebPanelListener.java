package net.talveren.asdk.core.dashboard;

/**
 * The load bar goes once the page is complete.
 */
final class WebPanelListener implements WebPanel.Listener {
    final DashboardContentView view;

    WebPanelListener(DashboardContentView view) {
        this.view = view;
    }

    @Override
    public final void onProgressChanged(int progress) {
        // At least 100 rather than exactly 100, so any complete load removes the bar.
        if (progress >= 100) {
            view.dismissProgress();
        }
    }
}
