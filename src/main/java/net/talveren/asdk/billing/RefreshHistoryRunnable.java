/*
 * Runnable that asks the activity's history dialog to reload its cached page; the dialog ignores
 * the request unless that page is showing.
 */
package net.talveren.asdk.billing;

final class RefreshHistoryRunnable implements Runnable {
    final PurchaseHistoryActivity activity;

    RefreshHistoryRunnable(PurchaseHistoryActivity purchaseHistoryActivity) {
        this.activity = purchaseHistoryActivity;
    }

    @Override
    public final void run() {
        this.activity.historyDialog.reloadCachedHistory();
    }
}
