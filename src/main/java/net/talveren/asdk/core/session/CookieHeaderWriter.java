package net.talveren.asdk.core.session;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;

import net.talveren.asdk.core.util.ContextProvider;

/**
 * Handler to store cookies from Set-Cookie response headers.
 */
final class CookieHeaderWriter implements Runnable {

    final HeaderIterator headers;

    CookieHeaderWriter(HeaderIterator headers) {
        this.headers = headers;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void run() {

        // The labels let the inner loops jump straight to the next part or header.
        headerLoop: while (headers.hasNext()) {
            Header header = headers.nextHeader();

            // The header name match is case-sensitive.
            if ("Set-Cookie".equals(header.getName())) {
                String value = header.getValue();
                String[] cookies = value.split(";");

                partLoop: for (String rawCookie : cookies) {
                    String cookie = rawCookie.trim();
                    // The first part that starts with no ignored prefix is stored;
                    // the rest of this header is skipped.
                    for (String prefix : CookieUtils.ignoredPrefixes) {
                        if (cookie.startsWith(prefix)) {
                            continue partLoop;
                        }
                    }
                    CookieUtils.storeCookie(ContextProvider.getContext(), cookie);
                    continue headerLoop;
                }
            }
        }
    }

}
