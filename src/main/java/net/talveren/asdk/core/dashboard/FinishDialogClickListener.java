/*
 * Dialog button handler for the image viewer that finishes the activity on any button it is
 * attached to, setting no result.
 */
package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final ImageViewActivity activity;

    FinishDialogClickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
