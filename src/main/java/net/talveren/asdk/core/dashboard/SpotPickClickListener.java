package net.talveren.asdk.core.dashboard;

import android.view.View;

final class SpotPickClickListener implements View.OnClickListener {
    final PostingActivityBase activity;

    SpotPickClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Without location, the location settings dialog opens. With location, the spot dialog
        // opens when a spot is already set, and the picker opens otherwise.
        if (this.activity.isLocationAvailable()) {
            if (this.activity.spotId == null) {
                this.activity.openSpotPicker();
            } else {
                this.activity.showDialog(PostingActivityBase.DIALOG_SPOT);
            }
        } else {
            this.activity.showDialog(PostingActivityBase.DIALOG_LOCATION_SETTINGS);
        }
    }
}
