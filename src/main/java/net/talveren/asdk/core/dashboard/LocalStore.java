package net.talveren.asdk.core.dashboard;

import android.content.Context;

/**
 * The dashboard's own preferences (GGP_DASHBOARD): the posting screens leave their images and
 * settings here for DashboardContentFragment.
 */
final class LocalStore {
    private static final String NAME = "GGP_DASHBOARD";

    static void save(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, 0).edit().putBoolean(key, value).commit();
    }

    static void save(Context context, String key, String value) {
        context.getSharedPreferences(NAME, 0).edit().putString(key, value).commit();
    }

    static void remove(Context context, String key) {
        context.getSharedPreferences(NAME, 0).edit().remove(key).commit();
    }
}
