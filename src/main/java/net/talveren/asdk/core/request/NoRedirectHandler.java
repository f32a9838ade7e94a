/*
 * Redirect policy for DefaultHttpExecutor that reports every response as needing no redirect, so
 * the HTTP client returns 3xx responses without following them.
 */
package net.talveren.asdk.core.request;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler extends DefaultRedirectHandler {
    final DefaultHttpExecutor executor;

    NoRedirectHandler(DefaultHttpExecutor executor) {
        this.executor = executor;
    }

    // Redirects are never followed
    @Override
    public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        return false;
    }
}
