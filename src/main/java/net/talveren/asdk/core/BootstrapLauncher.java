/*
 * Builds the bootstrap URL from the auth state and the request context, opens a performance item
 * with a start mark, and sends a GET. BootstrapCallback receives the tracker and the item with the
 * request.
 */
package net.talveren.asdk.core;

import android.text.TextUtils;

import net.talveren.asdk.core.performance.EventTypes;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.auth.RequestContext;
import net.talveren.asdk.core.request.RequestHelper;
import net.talveren.asdk.core.util.ContextProvider;

public final class BootstrapLauncher {

  static boolean bootstrapped = false;
  static boolean loading      = false;

  /**
   * Requests the bootstrap, using the authenticated variant when one is available.
   */
  public static void load() {
    // Check authentication.
    AuthService authService = ServiceLocator.get(AuthService.class);

    // Build URL.
    String url;
    String variant;
    // The variant is read only when authorized, and a null or empty variant keeps the plain path;
    // for example, variant "beta" gives sdkbootstrap/@app/android/beta.
    if (authService.isAuthorized() && !TextUtils.isEmpty((variant = authService.getVariant()))) {
      url = "sdkbootstrap/@app/android" + "/" + variant;
    } else {
      url = "sdkbootstrap/@app/android";
    }

    // The context query goes after either path, giving for example .../android/beta/?context=....
    url += "/?context=" + RequestContext.getContext();

    // Start the profiling event tracker.
    PerformanceTracker eventTracker = ServiceLocator.get(PerformanceTracker.class);
    PerformanceItem    item = eventTracker.startItemWithIndex(EventTypes.Category.OS, 39);
    // The start mark is recorded before the request is issued.
    eventTracker.recordItem(item, "url_load_start");

    // Build callback.
    BootstrapCallback callback = new BootstrapCallback(eventTracker, item);

    // Perform request.
    RequestHelper.requestWithMethodString(ContextProvider.withContext(url), "GET", callback);
  };
}
