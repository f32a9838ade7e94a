/*
 * Adds a Cookie header to each outgoing OAuth request, built from the stored cookies for the host
 * of that request's own URL, so the cookies sent match whichever domain is called.
 */
package net.talveren.asdk.core.auth;

import android.net.Uri;

import net.talveren.asdk.core.session.CookieUtils;
import net.talveren.oauth.client.RequestInterceptor;
import net.talveren.oauth.client.http.HttpRequest;

final class CookieRequestFilter implements RequestInterceptor {
	final AuthClient.RequestTask source;
	
	CookieRequestFilter(final AuthClient.RequestTask source) {
		this.source = source;
	}
	
	@Override
	public final void intercept(HttpRequest csrf) {
		final String target = csrf.getRequestUrl();
		final String domain = Uri.parse(target).getHost();
		final String cookie = CookieUtils.getCookieHeader(domain);
		csrf.setHeader("Cookie", cookie);
	}

}
