/*
 * Click handler that zooms the current image in by a factor of 1.2, doing nothing when no image
 * view is current.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
    final ImageViewActivity activity;

    ZoomInClickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        OnlineImageView iv = this.activity.getCurrentImageView();
        if (iv != null) {
            iv.zoomBy(1.2f);
        }
    }
}
