/*
 * Stores a session id as a cookie and sends the touch-session GET. The request is timed with a
 * performance item handed to TouchSessionCallback together with the caller's listener.
 */
package net.talveren.asdk.core;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.core.performance.EventTypes;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.session.CookieUtils;
import net.talveren.asdk.core.request.ResponseListener;

public final class TouchSessionRequester {

  /**
   * Looked up when each instance is built, so ServiceLocator.init must have run first.
   */
  PerformanceTracker eventTracker = ServiceLocator.get(PerformanceTracker.class);

  /**
   * Returns false when building or setting the cookie throws, logging the error.
   */
  public static boolean saveSession(final String sid) {
    boolean result = true;
    try {
      final String cookie = CookieUtils.getCookieName() + "=" + sid;
      CookieUtils.setCookie(cookie);
    } catch (Exception e) {
      result = false;
      Logger.log("Session", e);
    }
    return result;
  }

  public final void touch(final ResponseListener<String> listener) {
    final PerformanceItem item = eventTracker.startItemWithIndex(EventTypes.Category.OS, 33);
    eventTracker.recordItem(item, "url_load_start");
    new ApiRequest().request("/touchsession/@me/@self", "GET", null,
        new TouchSessionCallback(this, item, listener));
  }
}
