package net.talveren.asdk.core.auth;

import android.net.Uri;
import android.os.Build;

import net.talveren.asdk.core.Core;

/**
 * The "context" the platform's requests carry: the platform, OS version, application and its
 * version.
 */
public final class RequestContext {
  public static String getContext() {
    // Encoded as one value, so its commas and equals signs stay inside the query.
    return Uri.encode("os=android,os_version=" + Build.VERSION.RELEASE + ",app_id="
        + Core.getAppId() + ",app_version=" + Core.getAppVersion());
  }

  /**
   * The address with the context added to its query.
   */
  public static String buildUrl(String url, String context) {
    // Appended as it is; the context must be encoded already, as getContext returns it.
    return url + (url.contains("?") ? "&" : "?") + "context=" + context;
  }
}
