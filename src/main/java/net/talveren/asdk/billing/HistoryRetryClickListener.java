/*
 * Dialog button handler that opens the purchase history screen from the activity that owns the
 * given purchase dialog client, whichever button was pressed.
 */
package net.talveren.asdk.billing;

import android.content.DialogInterface;

final class HistoryRetryClickListener implements DialogInterface.OnClickListener {
    final PurchaseDialog.PurchaseDialogWebViewClient client;

    HistoryRetryClickListener(PurchaseDialog.PurchaseDialogWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PurchaseHistoryActivity.start(this.client.owner.activity);
    }
}
