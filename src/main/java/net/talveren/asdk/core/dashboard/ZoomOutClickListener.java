/*
 * Click handler that zooms the current image out by 0.8333333, about 1/1.2, so one zoom out undoes
 * one zoom in up to rounding.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
    final ImageViewActivity activity;

    ZoomOutClickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        OnlineImageView iv = this.activity.getCurrentImageView();
        if (iv != null) {
            iv.zoomBy(0.8333333f);
        }
    }
}
