/*
 * Wraps another ResponseListener so that each request outcome is recorded on a performance item
 * before the same call is forwarded. On each path one event is recorded and the item is submitted
 * before the wrapped listener runs, so the timing is closed even if that listener throws.
 */
package net.talveren.asdk.api;

import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class LoadLoggingCallback implements ResponseListener {
    final PerformanceTracker statsLogger;
    final PerformanceItem logKey;
    final ResponseListener callback;

    LoadLoggingCallback(PerformanceTracker statsLogger, PerformanceItem logKey, ResponseListener responseListener) {
        this.statsLogger = statsLogger;
        this.logKey = logKey;
        callback = responseListener;
    }

    @Override
    public final void onFailure(int code, HeaderIterator headers, String message) {
        statsLogger.recordItem(logKey, "url_laod_error");
        statsLogger.submitItem(logKey);
        callback.onFailure(code, headers, message);
    }

    @Override
    public final void onSuccess(int code, HeaderIterator headers, Object o) {
        // The cast runs before any recording, so a non-String payload throws before the item is
        // recorded or submitted.
        String body = (String) o;
        statsLogger.recordItem(logKey, "url_load_end");
        statsLogger.submitItem(logKey);
        callback.onSuccess(code, headers, body);
    }
}
