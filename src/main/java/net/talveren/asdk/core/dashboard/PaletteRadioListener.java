/*
 * Switches the emoji palette's content when a tab radio button is checked. Buttons 1 to 8 select
 * categories 0 to 7, and button 0 shows the history. Afterwards the adapter is notified and the
 * palette refreshed.
 */
package net.talveren.asdk.core.dashboard;

import android.widget.RadioGroup;

import net.talveren.asdk.core.ResourceIds;

final class PaletteRadioListener implements RadioGroup.OnCheckedChangeListener {
    final EmojiPaletteView palette;

PaletteRadioListener(EmojiPaletteView palette) {
    this.palette = palette;
}
	@Override
	public void onCheckedChanged(RadioGroup rg, int checkedId) {
		// Ids are looked up by resource name on each change; for example, checking
		// gree_palette_button3 selects category 2.
		if (checkedId == ResourceIds.getViewId("gree_palette_button1")) {
			this.palette.adapter.setCategory(0);
		} else if (checkedId == ResourceIds.getViewId("gree_palette_button2")) {
			this.palette.adapter.setCategory(1);
		} else if (checkedId == ResourceIds.getViewId("gree_palette_button3")) {
			this.palette.adapter.setCategory(2);
		} else if (checkedId == ResourceIds.getViewId("gree_palette_button4")) {
			this.palette.adapter.setCategory(3);
		} else if (checkedId == ResourceIds.getViewId("gree_palette_button5")) {
			this.palette.adapter.setCategory(4);
		} else if (checkedId == ResourceIds.getViewId("gree_palette_button6")) {
			this.palette.adapter.setCategory(5);
		} else if (checkedId == ResourceIds.getViewId("gree_palette_button7")) {
			this.palette.adapter.setCategory(6);
		} else if (checkedId == ResourceIds.getViewId("gree_palette_button8")) {
			this.palette.adapter.setCategory(7);
		} else if (checkedId == ResourceIds.getViewId("gree_palette_button0")) {
			this.palette.adapter.showHistory();
		}
		// This runs on every change, so an id matching none of the nine names leaves the adapter's
		// content as it was but still triggers the notify and the refresh.
		this.palette.adapter.notifyDataSetChanged();
		this.palette.refreshPalette();
	}
}
