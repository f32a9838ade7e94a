/*
 * Inserts a line break at the target field's cursor and moves the cursor just past it.
 */
package net.talveren.asdk.core.dashboard;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

final class InsertNewlineListener implements View.OnClickListener {
    final EmojiPaletteView palette;

InsertNewlineListener(EmojiPaletteView palette) {
    this.palette = palette;
}
	@Override
	public void onClick(View v) {
		// Skipped when no target is attached or the target is single-line, so a single-line field
		// never receives a newline.
		if (this.palette.editTarget != null && !this.palette.editTarget.isSingleLine()) {
			EditText targetET = this.palette.editTarget.getEditText();
			int pos = targetET.getSelectionStart();
			Editable editable = targetET.getText();
			editable.insert(pos, "\n");
			targetET.setText(editable);
			targetET.setSelection(pos + 1);
		}
	}
}
