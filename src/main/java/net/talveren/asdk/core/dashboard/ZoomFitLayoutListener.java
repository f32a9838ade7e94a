/*
 * Layout listener that refits the current image after each layout pass, but only while its zoom is
 * at most 1.1, so a larger zoom is kept.
 */
package net.talveren.asdk.core.dashboard;

import android.view.ViewTreeObserver;

final class ZoomFitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageViewActivity activity;

    ZoomFitLayoutListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        OnlineImageView iv = this.activity.getCurrentImageView();
        if (iv.getZoom() <= 1.1f) {
            iv.resetZoom();
        }
    }
}
