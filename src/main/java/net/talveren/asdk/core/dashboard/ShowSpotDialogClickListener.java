/*
 * Click handler that opens the posting screen's spot dialog through the activity's managed
 * showDialog, whatever the current spot or location state.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class ShowSpotDialogClickListener implements View.OnClickListener {
    final PostingActivityBase activity;

    ShowSpotDialogClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The spot choice dialog, handled by SpotDialogClickListener.
        this.activity.showDialog(PostingActivityBase.DIALOG_SPOT);
    }
}
