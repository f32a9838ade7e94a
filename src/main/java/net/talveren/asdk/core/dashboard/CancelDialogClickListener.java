package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final PostingActivityBase activity;

    CancelDialogClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // 0 is RESULT_CANCELED with no data.
        this.activity.setResult(0, null);
        this.activity.finish();
    }
}
