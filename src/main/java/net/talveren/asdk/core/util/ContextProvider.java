/*
 * Builds the platform's addresses from one base address, which is the connect host of ServerUrls
 * followed by a slash. Every page address joins a path and the app_id query, with the
 * applicationId setting, onto that base. The host checks compare a URL's host or prefix against
 * the same base, and the two sign-in switches read settings from AppConfig.
 */
package net.talveren.asdk.core.util;

import android.content.Context;
import android.net.Uri;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.social.ServerUrls;

/**
 * The platform's addresses as the SDK builds them, all under the connect host of ServerUrls.
 */
public final class ContextProvider {

  public static Context getContext() {
    return Core.getInstance().getContext();
  }

  public static String getBaseUrl() {
    // Creates a new ServerUrls on each call. The trailing slash lets callers append a bare path,
    // such as "oauth/authorize", without a separator.
    return new ServerUrls().getConnectUrl() + "/";
  }

  /**
   * The address of an API path, e.g. "sdkbootstrap/@app/android".
   */
  public static String withContext(String path) {
    // Example: path "sdkbootstrap/@app/android" gives the base followed by
    // "api/rest/sdkbootstrap/@app/android".
    return getBaseUrl() + "api/rest/" + path;
  }

  public static String getServiceUrl() {
    return getBaseUrl();
  }

  public static String getDomain() {
    return Uri.parse(getBaseUrl()).getHost();
  }

  /**
   * The domain a cookie is set for: the given one, or the platform's.
   */
  public static String getCookieDomain(String domain) {
    // Both a null domain and an empty domain fall back to the base host.
    return domain != null && domain.length() > 0 ? domain : getDomain();
  }

  public static boolean isGreeUrl(String url) {
    String host = url == null ? null : Uri.parse(url).getHost();
    // A host matches when it is the base host itself or a subdomain of it. With the base host
    // "example.com", the host "m.example.com" matches, but "notexample.com" does not, because the
    // suffix check includes the dot.
    return host != null && (host.equals(getDomain()) || host.endsWith("." + getDomain()));
  }

  public static boolean isInternalUrl(String url) {
    // Plain prefix test against the base, including its trailing slash. Scheme and host must match
    // character for character.
    return url != null && url.startsWith(getBaseUrl());
  }

  public static boolean isBrowserSso() {
    // Only the exact text "true" counts. AppConfig stores meta-data through String.valueOf, so a
    // boolean true in the manifest reads as "true".
    return "true".equals(AppConfig.get("browserSso"));
  }

  public static boolean isSsoBypassed() {
    return "true".equals(AppConfig.get("ssoBypass"));
  }

  public static String getLoginUrl() {
    // The id is appended without encoding. When applicationId is unset, string concatenation
    // writes "null".
    return getBaseUrl() + "login?app_id=" + AppConfig.getApplicationId();
  }

  public static String getSetupUrl() {
    return getBaseUrl() + "setup?app_id=" + AppConfig.getApplicationId();
  }

  public static String getServiceSetupUrl() {
    return getBaseUrl() + "setup/service?app_id=" + AppConfig.getApplicationId();
  }

  public static String getLogoutUrl() {
    return getBaseUrl() + "logout?app_id=" + AppConfig.getApplicationId();
  }

  public static String getUpgradeUrl() {
    return getBaseUrl() + "upgrade?app_id=" + AppConfig.getApplicationId();
  }

  public static String getDashboardUrl() {
    return getBaseUrl() + "dashboard?app_id=" + AppConfig.getApplicationId();
  }

  public static String getGreeAppDashboardUrl() {
    return getBaseUrl() + "dashboard/app?app_id=" + AppConfig.getApplicationId();
  }
}
