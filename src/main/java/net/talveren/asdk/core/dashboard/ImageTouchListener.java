/*
 * Forwards every touch on the image to the activity's touch handler and always returns true, so
 * the view consumes each event.
 */
package net.talveren.asdk.core.dashboard;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    final ImageViewActivity activity;

ImageTouchListener(ImageViewActivity parent) {
    this.activity = parent;
}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.touchHandler.handleTouch(event);
		return true;
	}
}
