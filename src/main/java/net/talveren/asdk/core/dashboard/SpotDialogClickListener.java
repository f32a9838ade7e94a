/*
 * Item handler for the spot dialog. Item 0 opens the spot picker, item 1 clears the chosen spot
 * and its view and updates the post button, and item 2 closes the dialog.
 */
package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;
import android.view.View;

import net.talveren.asdk.core.ResourceIds;

final class SpotDialogClickListener implements DialogInterface.OnClickListener {
    final PostingActivityBase activity;

    SpotDialogClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                dialog.dismiss();
                this.activity.openSpotPicker();
                return;
            case 1:
                this.activity.spotId = null;
                this.activity.spotName = null;
                this.activity.spotView.setVisibility(View.GONE);
                this.activity.spotButton.setBackgroundResource(ResourceIds.getDrawableId("gree_btn_post_spot_default_selector"));
                // Recomputed through canPost after the spot fields are cleared above.
                this.activity.postButton.setEnabled(this.activity.canPost());
            // Item 1 has no return and falls through to here, so clearing the spot also dismisses
            // the dialog.
            case 2:
                dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
