/*
 * Keeps bitmaps in a size-bounded cache whose entries are weighed by ImageLoader.getBitmapSize and
 * recycled when passed to b.
 */
package net.talveren.asdk.core.cache;

import android.graphics.Bitmap;

/**
 * ビットマップ画像の LRU キャッシュ
 */
final class BitmapLruCache extends android.support.v4.c.c {

    final ImageLoader loader;

    BitmapLruCache(ImageLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected final void b(Object okey) {
        Bitmap value = (Bitmap) okey;
        // Skipping already-recycled bitmaps avoids recycling twice.
        if (value != null && !value.isRecycled()) {
            value.recycle();
        }
    }

    @Override
    protected final int c(Object ovalue) {
        return ImageLoader.getBitmapSize((Bitmap) ovalue);
    }
}
