/*
 * Runs as a task that sets each cookie from CookieUtils.getCookies on the CookieManager, then
 * flushes them.
 */
package net.talveren.asdk.core.session;

import android.webkit.CookieManager;

/**
 * Applies the given cookies to the CookieManager and flushes them.
 * 
 */
final class CookieSetter implements Runnable {

	final String cookies;

	CookieSetter(String cookies) {
		this.cookies = cookies;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		CookieManager cm = CookieUtils.getCookieManager();

		// The regex "; ?" splits both "a=1;b=2" and "a=1; b=2".
		final String[] cookies = CookieUtils.getCookies(this.cookies).split(
				"; ?");

		for (String cookie : cookies) {
			CookieUtils.setCookie(cm, cookie);
		}

		CookieUtils.flushCookies();
	}

}
