/*
 * Opens the image picker from the general image button, selecting slot 1 first, so that pick
 * always fills the first slot.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class ImageSourceClickListener implements View.OnClickListener {
    final PostingActivityBase activity;

    ImageSourceClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.imageSlot = 1;
        this.activity.imagePicker.show();
    }
}
