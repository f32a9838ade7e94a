package net.talveren.asdk.api.ui;

import android.app.Activity;
import android.content.Context;

import net.talveren.asdk.core.notifications.adapter.NotificationLauncher;

/**
 * Opens the platform's dashboard: type 0 or 1 at its top, 4 at the game's timeline. The user is
 * asked to sign in first when online and not signed in.
 */
public final class DashboardLauncher {
  public static void launch(Context context, int type) {
    // The context is cast, so anything other than an Activity throws ClassCastException.
    NotificationLauncher.open((Activity) context, type, null);
  }
}
