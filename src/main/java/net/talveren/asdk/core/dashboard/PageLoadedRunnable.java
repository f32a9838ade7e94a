/*
 * When run, logs a page view through the fragment of the given command listener.
 */
package net.talveren.asdk.core.dashboard;

final class PageLoadedRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;

    PageLoadedRunnable(DashboardContentFragment.CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.logPageView();
    }
}
