/*
 * Dismiss handler that finishes the purchase history activity, so closing its dialog in any way
 * also ends the screen.
 */
package net.talveren.asdk.billing;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final PurchaseHistoryActivity activity;

    FinishOnDismissListener(PurchaseHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
