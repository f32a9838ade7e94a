/*
 * Shows the purchase history dialog at once when HistoryCache is ready, or else a cancellable
 * progress dialog while a PrefetchDoneListener waits on the cache; cancelling or dismissing the
 * history dialog finishes the activity.
 */
package net.talveren.asdk.billing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import net.talveren.asdk.core.ResourceIds;

/**
 * The purchase history: its dialog once the history page is in the cache, a progress dialog
 * until then; it ends with the dialog.
 */
public class PurchaseHistoryActivity extends BaseBillingActivity {
    Dialog progressDialog;
    PurchaseHistoryDialog historyDialog;

    static void launch(PurchaseActivity activity) {
        activity.startActivity(new Intent(activity, PurchaseHistoryActivity.class));
    }

    @Override
    protected void onAuthorized() {
        if (HistoryCache.getInstance().isReady()) {
            // showDialog calls onCreateDialog the first time for id 1 and reuses that dialog
            // afterwards.
            showDialog(1);
        } else {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(ResourceIds.getStringId("gree_billing_history_see_more_loading_message")));
            progress.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new FinishOnClickListener(this));
            progress.show();
            progressDialog = progress;
            HistoryCache.getInstance().addListener(new PrefetchDoneListener(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored: any id gets a new history dialog, kept in historyDialog.
        historyDialog = new PurchaseHistoryDialog(this);
        historyDialog.setOnDismissListener(new FinishOnDismissListener(this));
        return historyDialog;
    }
}
