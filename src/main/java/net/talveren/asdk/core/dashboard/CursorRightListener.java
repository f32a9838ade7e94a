/*
 * Moves the palette target field's cursor one step right, jumping over a whole emoji tag when the
 * cursor sits at its opening '<'.
 */
package net.talveren.asdk.core.dashboard;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CursorRightListener implements View.OnClickListener {
    final EmojiPaletteView palette;

CursorRightListener(EmojiPaletteView palette) {
    this.palette = palette;
}
	@Override
	public void onClick(View v) {
		if (this.palette.editTarget != null) {
			EditText targetET = this.palette.editTarget.getEditText();
			int pos = targetET.getSelectionStart();
			if (pos < targetET.length()) {
				Editable editable = targetET.getText();
				if (editable.charAt(pos) == '<') {
				    // The ^ anchor, with the region starting at pos, requires the tag to begin
				    // exactly at the cursor. For example, text <emoji id="7">x with the cursor at
				    // 0 jumps to 14.
				    Pattern pattern = Pattern.compile("^<emoji id=\"\\d+\">");
                    Matcher matcher = pattern.matcher(editable);
                    matcher.region(pos, targetET.length());
                    if (matcher.find()) {
                        targetET.setSelection(matcher.end());
                        return;
                    }
			    }
				// Any other character, including a '<' that starts no tag, advances by one; at the
				// end of the text nothing moves.
				targetET.setSelection(pos + 1);
			}
		}
	}
}
