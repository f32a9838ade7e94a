/*
 * Backspace for the emoji palette: removes the character before the target field's cursor, or the
 * whole emoji tag that ends there. It then writes the text back and places the cursor where the
 * removed text began.
 */
package net.talveren.asdk.core.dashboard;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DeleteCharListener implements View.OnClickListener {
    final EmojiPaletteView palette;

DeleteCharListener(EmojiPaletteView palette) {
    this.palette = palette;
}
	@Override
	public void onClick(View v) {
		if (this.palette.editTarget != null) {
			EditText targetET = this.palette.editTarget.getEditText();
			int pos = targetET.getSelectionStart();
			if (pos > 0) {
			    Editable editable = targetET.getText();
			    // A tag ending at the cursor is found as for the left-cursor move. For example,
			    // a<emoji id="3"> with the cursor at 15 loses offsets 1 to 15, leaving "a" and the
			    // cursor at 1.
			    if (editable.charAt(pos - 1) == '>') {
			        // Find the emoji tag.
	                Pattern pattern = Pattern.compile(
	                        "<emoji id=\"\\d+\">$");
	                Matcher matcher = pattern.matcher(editable);
	                matcher.region(0, pos);
	                if (matcher.find()) {
	                    editable.delete(matcher.start(), matcher.end());
	                    targetET.setText(editable);
	                    // matcher.start() still returns the offset recorded by find() before the
	                    // delete, which is where the removed tag began.
	                    targetET.setSelection(matcher.start());
                        return;
	                }
			    }
                // Without a tag match exactly one character goes; at position 0 nothing is
                // deleted.
                editable.delete(pos - 1, pos);
                targetET.setText(editable);
                targetET.setSelection(pos - 1);
			}
		}
	}
}
