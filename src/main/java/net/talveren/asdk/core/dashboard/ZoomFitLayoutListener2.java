/*
 * Refits the current image after a global layout pass when its zoom is 1.1 or less; a zoom of 1.5
 * is left as it is.
 */
package net.talveren.asdk.core.dashboard;

import android.view.ViewTreeObserver;

final class ZoomFitLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageViewActivity activity;

    ZoomFitLayoutListener2(ImageViewActivity activity) {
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
