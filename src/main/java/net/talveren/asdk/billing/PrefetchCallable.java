/*
 * Scheduled task that requests the settings JSON only while the cache has none, with
 * PrefetchResponseListener filling it in. It returns whether settings are set by the time the
 * request call returns. When settings already exist it returns true at once, so no new request is
 * sent.
 */
package net.talveren.asdk.billing;

import java.util.concurrent.Callable;

import net.talveren.asdk.core.request.RequestHelper;

final class PrefetchCallable implements Callable {
    final HistoryCache cache;

    PrefetchCallable(HistoryCache historyCache) {
        this.cache = historyCache;
    }

    private Boolean fetchSettings() {
        if (this.cache.settings == null) {
            RequestHelper.sendJsonRequest(BillingUrl.getWalletResourceUrl(), 0, null, true, new PrefetchResponseListener(this));
            return Boolean.valueOf(this.cache.settings != null);
        }
        return Boolean.valueOf(true);
    }

    @Override
    public final Object call() {
        return fetchSettings();
    }
}
