/*
 * Sets 3 as the posting screen's current image slot before opening the picker, so the later pick
 * is stored in that slot.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class ImageSlot3ClickListener implements View.OnClickListener {
    final PostingActivityBase activity;

    ImageSlot3ClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.imageSlot = 3;
        this.activity.imagePicker.show();
    }
}
