/*
 * Cache-ready callback for the history screen: it unregisters itself and posts a runnable to the
 * UI thread that shows the history dialog.
 */
package net.talveren.asdk.billing;

final class PrefetchDoneListener implements HistoryCache.CacheListener {
    final PurchaseHistoryActivity activity;

    PrefetchDoneListener(PurchaseHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCacheReady() {
        HistoryCache.getInstance().removeListener(this);
        this.activity.runOnUiThread(new ShowHistoryDialogRunnable(this));
    }
}
