/*
 * Moves the palette target field's cursor one step left, treating a whole emoji tag such as <emoji
 * id="7"> as a single step.
 */
package net.talveren.asdk.core.dashboard;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CursorLeftListener implements View.OnClickListener {
    final EmojiPaletteView palette;

CursorLeftListener(EmojiPaletteView palette) {
    this.palette = palette;
}
	@Override
	public void onClick(View v) {
		if (this.palette.editTarget != null) {
			EditText targetET = this.palette.editTarget.getEditText();
			int pos = targetET.getSelectionStart();
			// Nothing moves while no edit target is attached or when the cursor is already at
			// position 0.
			if (pos > 0) {
			    Editable editable = targetET.getText();
			    // The $ anchor, with the region ending at pos, makes a tag match only if it ends
			    // exactly at the cursor. For example, text ab<emoji id="7"> with the cursor at 16
			    // jumps to 2.
			    if (editable.charAt(pos - 1) == '>') {
			        // Skip a whole emoji tag before the cursor.
			        Pattern pattern = Pattern.compile("<emoji id=\"\\d+\">$");
			        Matcher matcher = pattern.matcher(editable);
			        matcher.region(0, pos);
			        if (matcher.find()) {
			            targetET.setSelection(matcher.start());
			            return;
			        }
			    }
	            // Any other character, including a '>' that does not close a tag, is stepped over
	            // one at a time.
	            targetET.setSelection(pos - 1);
			}
		}
	}
}
