package net.talveren.asdk.core.dashboard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The posting screen for a text with one picture (a tap on it offers to discard it) and, with
 * "useEmoji", the emoji palette.
 */
public class PostingActivity extends PostingActivityBase {
    boolean paletteEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class has already shown or hidden the emoji button from this same extra.
        this.paletteEnabled = this.launchIntent.getBooleanExtra("useEmoji", false);
        this.emojiPalette.setHost(new PostingEmojiCallback(this));
        // The emoji of the given text show as their pictures.
        HtmlImageGetter getter = new HtmlImageGetter(this, getResources().getDisplayMetrics());
        Editable text = this.textInput.getText();
        // The tags stay in the text and are only covered by their pictures, so the posted text
        // keeps them. An id without a picture stays as plain text.
        Matcher matcher = Pattern.compile("<emoji id=\"(\\d+)\">").matcher(text);
        while (matcher.find()) {
            Drawable emoji = getter.getDrawable(matcher.group(1));
            if (emoji != null) {
                text.setSpan(new ImageSpan(emoji), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    protected String getLayoutName() {
        return "gree_posting";
    }

    @Override
    protected void setUpSlot(int slot, ImageView view) {
        view.setOnClickListener(new DiscardImageClickListener(this, view));
    }
}
