package net.talveren.asdk.core.dashboard;

/**
 * pop_view: back to the page or sub-navigation item before, when there is one.
 */
final class PopViewRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;

    PopViewRunnable(DashboardContentFragment.CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // With no history, pop_view does nothing and the current page stays.
        if (listener.fragment.hasHistory()) {
            listener.fragment.restoreHistory();
        }
    }
}
