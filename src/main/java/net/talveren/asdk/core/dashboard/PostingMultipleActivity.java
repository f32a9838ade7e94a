package net.talveren.asdk.core.dashboard;

import android.view.View;
import android.widget.ImageView;

/**
 * The posting screen of a form: a title and the text, and "photoCount" picture slots (at most
 * five), a tap on a slot picking its picture.
 */
public class PostingMultipleActivity extends PostingActivity {
    @Override
    protected String getLayoutName() {
        return "gree_posting_multiple";
    }

    @Override
    protected void setUpSlot(int slot, ImageView view) {
        // Slot n uses the nth picker, so slot must be 1 to 5, or the array index is out of range.
        View.OnClickListener[] pickers = {new ImageSlot1ClickListener(this), new ImageSlot2ClickListener(this), new ImageSlot3ClickListener(this), new ImageSlot4ClickListener(this), new ImageSlot5ClickListener(this)};
        view.setOnClickListener(pickers[slot - 1]);
        // E.g. with "usePhoto" and photoCount 3, slots 1 to 3 show and 4 and 5 are hidden; without
        // "usePhoto" none show.
        boolean shown = getIntent().getBooleanExtra("usePhoto", false) && slot <= getIntent().getIntExtra("photoCount", 0);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
