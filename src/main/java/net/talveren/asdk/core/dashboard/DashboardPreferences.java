package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The dashboard's preferences file GGP_DASHBOARD: the images a posting screen hands back
 * ("image0" to "image4") and the posting screen's location choices.
 */
public final class DashboardPreferences {
    private static SharedPreferences get(Context context) {
        // Every caller shares this one file, so keys from different screens must not collide.
        return context.getSharedPreferences("GGP_DASHBOARD", Context.MODE_PRIVATE);
    }

    /**
     * commit writes the file before returning; its boolean result is ignored, so a failed write
     * goes unnoticed.
     */
    public static void save(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static void save(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A key never saved, or removed, reads as false.
        return get(context).getBoolean(key, false);
    }

    public static void remove(Context context, String key) {
        get(context).edit().remove(key).commit();
    }
}
