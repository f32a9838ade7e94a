/*
 * Resolves each image source met by Html.fromHtml to an emoji drawable. The source is parsed as an
 * emoji id, the bitmap is read through EmojiStore, and its pixel size times the display density
 * becomes the drawable's bounds.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;

/**
 * Gives Html.fromHtml the emoji of an <img src="N"> (N the emoji id), scaled to the display's
 * density; null for an unknown emoji.
 */
public final class HtmlImageGetter implements Html.ImageGetter {
    private final Context context;
    private final DisplayMetrics metrics;

    public HtmlImageGetter(Context context, DisplayMetrics metrics) {
        this.context = context;
        this.metrics = metrics;
    }

    @Override
    public Drawable getDrawable(String source) {
        Bitmap bitmap;
        try {
            // A source that is not a whole number yields no image instead of an exception.
            bitmap = EmojiStore.getEmoji(this.context, Integer.parseInt(source));
        } catch (NumberFormatException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        // A 20 by 20 pixel bitmap at density 1.5 gets bounds of 30 by 30; the int cast drops any
        // fraction.
        drawable.setBounds(0, 0, (int) (bitmap.getWidth() * this.metrics.density), (int) (bitmap.getHeight() * this.metrics.density));
        return drawable;
    }
}
