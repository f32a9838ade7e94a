/*
 * Decodes a response body into a Bitmap with BitmapFactory, returning null for null data or for
 * bytes that BitmapFactory cannot decode.
 */
package net.talveren.asdk.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapResponseHandler extends BaseResponseHandler<Bitmap> {
    
    @Override
    protected final Bitmap parseBytes(byte[] data) {
        Bitmap bitmap = null;
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }    
    
}
