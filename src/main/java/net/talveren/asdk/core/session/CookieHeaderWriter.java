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

        // The label lets the inner loops jump straight to the next header.
        headerLoop: while (headers.hasNext()) {
            Header header = headers.nextHeader();

            // The header name match is case-sensitive.
            if ("Set-Cookie".equals(header.getName())) {
                String value = header.getValue();
                String[] cookies = value.split(";");

                for (String rawCookie : cookies) {
                    String cookie = rawCookie.trim();
                    // The first part missing an ignored prefix is stored;
                    // the rest of this header is skipped.
                    for (String prefix : CookieUtils.ignoredPrefixes) {
                        // This triggers as soon as the part fails to match any single prefix, not
                        // only when it matches none. With two different prefixes, almost every
                        // part is stored at once. If ignoredPrefixes is empty, nothing is stored.
                        if (!cookie.startsWith(prefix)) {
                            CookieUtils.storeCookie(ContextProvider.getContext(), cookie);
                            continue headerLoop;
                        }
                    }
                }
            }
        }
    }

}
