/*
 * Scheduled task that downloads one history file. It returns true without any request once its key
 * is no longer pending, and false on any status other than 200. Otherwise it writes the body to
 * the cache file named by the key, marks that key downloaded and returns true.
 */
package net.talveren.asdk.billing;

import java.util.concurrent.Callable;

import net.talveren.asdk.core.request.DefaultHttpExecutor;
import net.talveren.asdk.core.session.CookieUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class PrefetchItemCallable implements Callable {
    final HistoryCache cache;
    final String key;
    final String url;

    PrefetchItemCallable(HistoryCache historyCache, String key, String url) {
        this.cache = historyCache;
        this.key = key;
        this.url = url;
    }

    @Override
    public final Object call() throws Exception {
        if (!this.cache.pendingDownloads.containsKey(this.key)) {
            return Boolean.valueOf(true);
        }
        HttpGet httpGet = new HttpGet(this.url);
        // Adds a Cookie header built for the URL's host.
        httpGet.setHeader("Cookie", CookieUtils.getCookieHeader(httpGet.getURI().getHost()));
        HttpResponse response = new DefaultHttpExecutor().execute(httpGet);
        if (response.getStatusLine().getStatusCode() != 200) {
            return Boolean.valueOf(false);
        }
        HistoryCache.writeCacheFile(this.key, response.getEntity().getContent());
        // Marking happens only after the file is fully written, so listeners never see the cache
        // ready before this file exists.
        HistoryCache.markDownloaded(this.cache, this.key);
        return Boolean.valueOf(true);
    }
}
