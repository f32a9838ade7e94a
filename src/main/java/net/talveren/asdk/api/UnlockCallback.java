/*
 * Wraps a ResponseListener for an achievement unlock request. Each outcome is logged, recorded and
 * submitted on the performance item, and then forwarded to the wrapped listener.
 */
package net.talveren.asdk.api;

import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class UnlockCallback implements ResponseListener {
    final String achievementId;
    final PerformanceTracker statsLogger;
    final PerformanceItem logKey;
    final ResponseListener callback;

    UnlockCallback(String achievementId, PerformanceTracker statsLogger, PerformanceItem logKey, ResponseListener responseListener) {
        this.achievementId = achievementId;
        this.statsLogger = statsLogger;
        this.logKey = logKey;
        callback = responseListener;
    }

    @Override
    public final void onFailure(int status, HeaderIterator headers, String reason) {
        // The failure log carries the status and reason but not the achievement id, which appears
        // only in the success log.
        Achievement.log("Unlock failed " + status + " " + reason);
        statsLogger.recordItem(logKey, "url_laod_error");
        statsLogger.submitItem(logKey);
        callback.onFailure(status, headers, reason);
    }

    @Override
    public final void onSuccess(int status, HeaderIterator headers, Object obj) {
        Achievement.log("Unlock Success " + achievementId);
        statsLogger.recordItem(logKey, "url_load_end");
        statsLogger.submitItem(logKey);
        // Success forwards null in place of the response payload, so the wrapped listener receives
        // only the status and headers; obj is never read.
        callback.onSuccess(status, headers, null);
    }
}
