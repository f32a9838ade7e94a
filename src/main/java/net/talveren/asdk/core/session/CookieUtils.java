package net.talveren.asdk.core.session;

import android.content.Context;
import android.webkit.CookieManager;

import net.talveren.asdk.core.util.ContextProvider;
import net.talveren.asdk.core.util.CoreUtil;

import org.apache.http.HeaderIterator;

/**
 * The platform's cookies, kept in the WebView CookieManager so requests and web views share them.
 */
public final class CookieUtils {
  /**
   * Parts of a Set-Cookie value that are attributes, not the cookie itself.
   */
  static final String[] ignoredPrefixes = {"path=", "domain=", "expires=", "max-age=", "secure",
      "httponly"};

  public static CookieManager getCookieManager() {
    return CookieManager.getInstance();
  }

  public static String getCookieName() {
    return "sid";
  }

  /**
   * The Cookie header value for the host, or null when it has none.
   */
  public static String getCookieHeader(String host) {
    // CookieManager returns null when the host has no cookies.
    return getCookieManager().getCookie(host);
  }

  public static void storeCookies(HeaderIterator headers) {
    // The headers are written later, by a task posted through CoreUtil, so cookies may not be
    // stored yet when this returns.
    CoreUtil.post(new CookieHeaderWriter(headers));
  }

  /**
   * Unlike the posted setCookie, this writes immediately and flushes the cookie to persistent
   * storage.
   */
  public static void storeCookie(Context context, String cookie) {
    setCookie(ContextProvider.getDomain(), cookie);
    flushCookies();
  }

  public static void setCookie(String cookies) {
    CoreUtil.post(new CookieSetter(cookies));
  }

  public static void setCookie(CookieManager manager, String cookie) {
    manager.setCookie(ContextProvider.getDomain(), cookie);
  }

  public static void setCookie(String domain, String cookie) {
    getCookieManager().setCookie(domain, cookie);
  }

  static String getCookies(String cookies) {
    // A null value becomes an empty string, so callers never receive null.
    return cookies == null ? "" : cookies.trim();
  }

  public static void flushCookies() {
    getCookieManager().flush();
  }
}
