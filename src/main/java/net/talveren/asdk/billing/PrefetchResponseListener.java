/*
 * Receives the settings reply. On success it stores the parsed JSON as the cache settings,
 * collects the files to download and schedules them. Malformed JSON, or a group that is not an
 * object, is sent to onFailure, which only logs the message.
 */
package net.talveren.asdk.billing;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

final class PrefetchResponseListener implements ResponseListener {
    final PrefetchCallable owner;

    PrefetchResponseListener(PrefetchCallable prefetchCallable) {
        this.owner = prefetchCallable;
    }

    @Override
    public final void onFailure(int statusCode, HeaderIterator headerIterator, String responseBody) {
        Logger.log(HistoryCache.TAG, responseBody);
    }

    @Override
    public final void onSuccess(int statusCode, HeaderIterator headerIterator, Object obj) {
        String json = (String) obj;
        try {
            this.owner.cache.settings = new JSONObject(json);
            HistoryCache.collectDownloads(this.owner.cache);
            HistoryCache.scheduleDownloads(this.owner.cache);
        } catch (JSONException exception) {
            // Status 0 and a null header iterator mark a local parse failure rather than an HTTP
            // one.
            onFailure(0, null, exception.getMessage());
        }
    }
}
