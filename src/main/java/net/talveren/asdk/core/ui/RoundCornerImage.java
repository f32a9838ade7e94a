/*
 * Draws a rounded rectangle the size of the source bitmap into a new ARGB bitmap, then draws the
 * source through it so only the pixels inside the shape are kept. The source bitmap is left
 * unchanged.
 */
package net.talveren.asdk.core.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * A copy of a bitmap with its corners rounded.
 */
public final class RoundCornerImage {
    private final Bitmap source;

    public RoundCornerImage(Bitmap source) {
        this.source = source;
    }

    /**
     * The corner radius is a tenth of the shorter side.
     */
    public final Bitmap getRoundedBitmap() {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A 200 by 100 bitmap gets a radius of 10 pixels.
        float radius = Math.min(width, height) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // SRC_IN keeps source pixels only where the rectangle was painted, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return output;
    }
}
