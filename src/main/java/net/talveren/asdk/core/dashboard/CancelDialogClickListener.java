/*
 * Dialog button handler that ends a posting screen as cancelled: whichever button it is attached
 * to, it sets RESULT_CANCELED with no result data and finishes the activity.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final PostingActivityBase activity;

    CancelDialogClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_CANCELED, null);
        this.activity.finish();
    }
}
