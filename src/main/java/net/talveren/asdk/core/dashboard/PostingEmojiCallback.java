/*
 * Connects the emoji palette to the posting screen. It reports whether the palette is enabled and
 * whether input is single-line, supplies the text field the palette works on, and shows the
 * toolbar again when the palette closes.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;
import android.widget.EditText;

import net.talveren.asdk.core.ResourceIds;

final class PostingEmojiCallback implements EmojiPaletteView.Host {
    final PostingActivity activity;

    PostingEmojiCallback(PostingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isPaletteEnabled() {
        return this.activity.paletteEnabled;
    }

    @Override
    public void onPaletteClosed() {
        this.activity.findViewById(ResourceIds.getViewId("gree_posting_toolbar")).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSingleLine() {
        // Read from the launch intent on each call; the result is false when the extra is absent.
        return this.activity.launchIntent.getBooleanExtra("singleline", false);
    }

    @Override
    public EditText getEditText() {
        return this.activity.textInput;
    }
}
