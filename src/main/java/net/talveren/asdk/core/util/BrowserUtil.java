/*
 * Opens an address in an external app through an ACTION_VIEW intent. It returns true once the
 * activity has started, and false after logging a warning when no app on the device handles the
 * address.
 */
package net.talveren.asdk.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.talveren.asdk.core.Logger;

public final class BrowserUtil {
  /**
   * Opens the address in the browser; false when no activity takes it.
   */
  public static boolean openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // Lets a context that is not an Activity, such as the application context, start the browser.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      Logger.warn("BrowserUtil", "no activity for " + url);
      return false;
    }
  }
}
