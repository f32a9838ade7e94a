/*
 * Passes touches on the palette to its gesture detector and reports an event consumed only when
 * the detector handled it.
 */
package net.talveren.asdk.core.dashboard;

import android.view.MotionEvent;
import android.view.View;

final class PaletteTouchListener implements View.OnTouchListener {
    final EmojiPaletteView palette;

PaletteTouchListener(EmojiPaletteView palette) {
    this.palette = palette;
}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.palette.gestureDetector.onTouchEvent(event);
	}
}
