/*
 * Swaps the emoji palette for the soft keyboard. It hides the palette, tells the edit target the
 * palette closed, then asks the input method manager to show the keyboard for the target's field.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardListener implements View.OnClickListener {
    final EmojiPaletteView palette;

ShowKeyboardListener(EmojiPaletteView palette) {
    this.palette = palette;
}
	@Override
	public void onClick(View v) {
		// Does nothing while no edit target is attached.
		if (this.palette.editTarget != null) {
			this.palette.setVisibility(View.GONE);
			this.palette.editTarget.onPaletteClosed();
			InputMethodManager iMM = (InputMethodManager)this.palette.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        iMM.showSoftInput(this.palette.editTarget.getEditText(), 0);
		}
	}
}
