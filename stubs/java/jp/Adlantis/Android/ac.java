// Stand-in for the Adlantis SDK's size helper (jp.Adlantis.Android.ac).
package jp.Adlantis.Android;

import android.content.Context;

public final class ac {
    /** The banner height in pixels: 50dp. */
    public static int c(Context context) {
        return (int) (50 * context.getResources().getDisplayMetrics().density);
    }
}
