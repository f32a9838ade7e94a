/*
 * Inserts a tapped emoji into the palette's target text field. The adapter first records the
 * position in its history. A text tag carrying the item id is inserted at the cursor and covered
 * by an ImageSpan that draws the item's bitmap scaled by screen density. The field therefore shows
 * a picture while its text still holds the tag that the cursor and delete listeners recognise.
 */
package net.talveren.asdk.core.dashboard;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final EmojiPaletteView palette;

EmojiItemClickListener(EmojiPaletteView palette) {
    this.palette = palette;
}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EmojiPaletteAdapter adapter = (EmojiPaletteAdapter) parent.getAdapter();
		// History is updated even when no edit target is attached.
		adapter.addToHistory(position);
		if (this.palette.editTarget != null) {
			EditText targetET = this.palette.editTarget.getEditText();
			SpannableStringBuilder ssb = (SpannableStringBuilder) targetET
					.getText();
			int cursor = targetET.getSelectionStart();
			String place_holder = "<emoji id=\"" + adapter.getItemId(position)
					+ "\">";
			ssb.insert(cursor, place_holder);
			Bitmap emojiBitmap = (Bitmap) adapter.getItem(position);

			// scale
			Matrix emojiMatrix = new Matrix();
			float deviceDensity = this.palette.getContext().getResources()
					.getDisplayMetrics().density;
			// Both axes use the display density, so at density 2.0 a 20x20 bitmap becomes 40x40
			// pixels.
			emojiMatrix.postScale(deviceDensity, deviceDensity);
			Bitmap scaledEmoji = Bitmap.createBitmap(emojiBitmap, 0, 0,
					emojiBitmap.getWidth(), emojiBitmap.getHeight(),
					emojiMatrix, true);
			// The source bitmap is recycled once a scaled copy exists, so it must not be reused
			// after this; at density 1.0 the scaled bitmap is the source itself and is kept.
			if (scaledEmoji != emojiBitmap) {
				emojiBitmap.recycle();
			}

			// set span
			ssb.setSpan(new ImageSpan(this.palette.context, scaledEmoji), cursor,
					cursor + place_holder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			targetET.setText(ssb);
			// The cursor ends just past the tag, e.g. 5 plus a 14-character tag gives 19.
			targetET.setSelection(cursor + place_holder.length());
			targetET.invalidate();
		}
	}
}
