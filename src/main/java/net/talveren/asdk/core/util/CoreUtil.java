package net.talveren.asdk.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posting to the UI thread, and whether 3-legged calls need an authorized user first.
 */
public final class CoreUtil {
  private static boolean authorizationRequired = true;

  public static void post(Runnable task) {
    // Always posts, so the task runs later even when called on the UI thread.
    new Handler(Looper.getMainLooper()).post(task);
  }

  public static boolean needsAuthorization() {
    return authorizationRequired;
  }
}
