package net.talveren.asdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network; the check itself can be switched off.
 */
public final class ConnectivityChecker {
  /**
   * isAvailable ignores this flag, so callers check isEnabled themselves.
   */
  private static boolean enabled = true;

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isAvailable(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Without a connectivity service or an active network the answer is false.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
