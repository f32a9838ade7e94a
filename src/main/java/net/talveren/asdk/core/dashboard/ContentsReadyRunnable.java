package net.talveren.asdk.core.dashboard;

/**
 * The page's contents are up: the panel takes input again.
 */
final class ContentsReadyRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;

    ContentsReadyRunnable(DashboardContentFragment.CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Before the fragment has a content view, or after it is gone, nothing happens.
        if (listener.fragment.contentView != null) {
            listener.fragment.contentView.setPanelEnabled(true);
        }
    }
}
