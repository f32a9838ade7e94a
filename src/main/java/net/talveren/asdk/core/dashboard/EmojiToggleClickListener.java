/*
 * Click handler that swaps the posting toolbar for the emoji palette and hides the soft keyboard,
 * so the palette takes the keyboard's place on screen.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import net.talveren.asdk.core.ResourceIds;

final class EmojiToggleClickListener implements View.OnClickListener {
    final PostingActivityBase activity;

    EmojiToggleClickListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // With zero stored emoji a short toast says so, but the palette still opens below; this
        // check does not stop the switch.
        if (EmojiStore.getEmojiCount(this.activity.getApplicationContext()) <= 0) {
            Toast.makeText(this.activity, this.activity.getString(ResourceIds.getStringId("gree_posting_no_emoji_message")), Toast.LENGTH_SHORT).show();
        }
        this.activity.findViewById(ResourceIds.getViewId("gree_posting_toolbar")).setVisibility(View.GONE);
        this.activity.emojiPalette.setVisibility(View.VISIBLE);
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
