package net.talveren.asdk.core.dashboard;

/**
 * The page has posted the input: the progress shown meanwhile goes.
 */
final class InputSuccessRunnable implements Runnable {
    final DashboardContentFragment.CommandListener listener;

    InputSuccessRunnable(DashboardContentFragment.CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The fragment's view may already be gone; then nothing is shown to dismiss.
        if (listener.fragment.contentView != null) {
            listener.fragment.contentView.dismissProgress();
        }
    }
}
