/*
 * Runs on the UI thread once prefetching is done: it hides the activity's progress dialog and then
 * calls showDialog(1) on that activity.
 */
package net.talveren.asdk.billing;

final class ShowHistoryDialogRunnable implements Runnable {
    final PrefetchDoneListener listener;

    ShowHistoryDialogRunnable(PrefetchDoneListener prefetchDoneListener) {
        this.listener = prefetchDoneListener;
    }

    @Override
    public final void run() {
        this.listener.activity.progressDialog.dismiss();
        this.listener.activity.showDialog(1);
    }
}
