package net.talveren.asdk.core.dashboard;

/**
 * The page could not post the input: the progress shown meanwhile goes, and the page stays
 * usable for another try.
 */
final class InputFailureRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;

    InputFailureRunnable(DashboardContentFragment.CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The fragment's view may be gone by the time this runs; then there is nothing left to
        // update.
        if (listener.fragment.contentView != null) {
            listener.fragment.contentView.dismissProgress();
            listener.fragment.contentView.setPanelEnabled(true);
        }
    }
}
