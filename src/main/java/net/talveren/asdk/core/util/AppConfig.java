package net.talveren.asdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.core.Logger;

/**
 * The SDK's settings, read from the application's meta-data in the manifest (applicationId,
 * developmentMode, serverUrlSuffix, ...), and the platform's OAuth addresses, which lie under
 * ContextProvider.getBaseUrl() but for the callback.
 */
public final class AppConfig {
  private static final Map<String, String> settings = new HashMap<String, String>();

  public static synchronized void init(Context context) {
    // Cleared first, so a key removed from the meta-data is gone after a re-init.
    settings.clear();
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = info.metaData;
      if (metaData != null) {
        for (String key : metaData.keySet()) {
          // Non-string meta-data becomes text, e.g. a boolean true becomes "true" and an int 5
          // becomes "5".
          settings.put(key, String.valueOf(metaData.get(key)));
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      // On failure the settings stay empty and every get returns null.
      Logger.printStackTrace("AppConfig", e);
    }
  }

  public static synchronized String get(String key) {
    return settings.get(key);
  }

  public static String getString(String key) {
    return get(key);
  }

  public static String getString(String key, String defaultValue) {
    return has(key) ? get(key) : defaultValue;
  }

  public static synchronized boolean has(String key) {
    return settings.containsKey(key);
  }

  public static String getApplicationId() {
    return get("applicationId");
  }

  public static String getAuthorizeUrl() {
    // The base URL ends in "/", so paths are appended directly.
    return ContextProvider.getBaseUrl() + "oauth/authorize";
  }

  /** The platform's applications that can authorize, as {"entry":[{"package":...}]}. */
  public static String getAppListUrl() {
    return ContextProvider.getBaseUrl() + "oauth/applist";
  }

  public static String getSetupRedirectUrl() {
    return ContextProvider.getBaseUrl() + "oauth/setup";
  }

  /**
   * The OAuth callback address, in the application's own scheme so that a browser hands it back
   * (OAuthResponseRedirectActivity); a redirect to it carries the verifier for the access token.
   */
  public static String getAccessTokenUrl() {
    return "greeapp" + getApplicationId() + "://oauth/callback";
  }

  public static String getAuthCallbackUrl() {
    return ContextProvider.getBaseUrl() + "oauth/reauthorize";
  }
}
