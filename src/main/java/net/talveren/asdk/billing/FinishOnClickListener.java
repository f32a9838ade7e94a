/*
 * Dialog button handler that finishes the purchase history activity whichever button was pressed.
 */
package net.talveren.asdk.billing;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final PurchaseHistoryActivity activity;

    FinishOnClickListener(PurchaseHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
