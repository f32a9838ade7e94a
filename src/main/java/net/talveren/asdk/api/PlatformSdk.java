package net.talveren.asdk.api;

import android.content.Context;

import net.talveren.asdk.core.BootstrapLauncher;
import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.Logger;

/**
 * The platform's entry point for the application.
 */
public final class PlatformSdk {
  /**
   * Starts the SDK: Core with the context, the ServiceLocator and the bootstrap request. A failure
   * is logged, so the application starts without the platform.
   */
  public static void start(Context context) {
    try {
      // If initialization throws, the bootstrap load is skipped.
      Core.initialize(context);
      BootstrapLauncher.load();
    } catch (RuntimeException e) {
      Logger.printStackTrace("PlatformSdk", e);
    }
  }

  /**
   * The signed-in user's id, null while no user is loaded.
   */
  public static String getLocalUserId() {
    GreeUser user = getLocalUser();
    return user == null ? null : user.getId();
  }

  /**
   * The signed-in user, loaded at login; null before that and after logout.
   */
  public static GreeUser getLocalUser() {
    return Core.getInstance().getLocalUser();
  }
}
