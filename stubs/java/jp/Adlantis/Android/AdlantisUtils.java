// Stand-in for the Adlantis SDK's size helper (jp.Adlantis.Android.AdlantisUtils), named after its use here.
package jp.Adlantis.Android;

import android.content.Context;

public final class AdlantisUtils {
    /** The banner height in pixels: 50dp. */
    public static int adHeightPixels(Context context) {
        return (int) (50 * context.getResources().getDisplayMetrics().density);
    }
}
