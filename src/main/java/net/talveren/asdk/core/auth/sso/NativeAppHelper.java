package net.talveren.asdk.core.auth.sso;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The platform's own application on this device, which can sign the user in.
 */
public final class NativeAppHelper {
  /**
   * Whether the package is installed; a missing package name counts as not installed.
   */
  public static boolean isInstalled(Context context, String packageName) {
    if (packageName == null) {
      return false;
    }
    // getPackageInfo throws NameNotFoundException for a package that is not installed; flags 0
    // asks for no extra detail.
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
