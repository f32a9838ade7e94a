/*
 * Receives the upload result for one TrackItem on behalf of the queue's Consumer. Success finishes
 * the item. A failure either finishes it or schedules a TrackItemRetryTask after the consumer's
 * retryDelay.
 */
package net.talveren.asdk.core.track;

import android.os.Handler;
import android.os.Looper;

import net.talveren.asdk.core.Logger;

final class TrackItemConsumer implements Tracker.UploadListener {
    final Tracker.TrackQueue.Consumer callback;
    final TrackItem item;

    TrackItemConsumer(final Tracker.TrackQueue.Consumer consumer, final TrackItem item) {
        this.callback = consumer;
        this.item = item;
    }

    @Override
    public final void onSuccess() {
        Logger.debug("Tracker.TrackQueue.TrackItemConsumer", "Successfully processed: " + item.toString());
        callback.finishItem(item);
    }

    @Override
    public final void onFailure(final int code, final String response) {
        // Retry only while retries are enabled, on server errors or on client errors without a usable body.
        final boolean tryAgain = callback.queue.tracker.retryCount > 0 &&
                (code >= 500
                || (code >= 400 && (response == null || response.length() == 0 || response.equals("Network requests disabled by application."))));
        // For example, when retryCount is above zero, code 503 retries whatever the body is, while
        // 404 with body "not found" finishes the item.
        if (tryAgain) {
            Logger.debug("Tracker.TrackQueue.TrackItemConsumer", "Failed to process: " + item.toString() + ", will retry after " + callback.retryDelay + "ms");
            // The Handler is bound to the main Looper, so the retry runs on the main thread
            // whatever thread reported the failure.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new TrackItemRetryTask(this), callback.retryDelay);
        } else {
            Logger.debug("Tracker.TrackQueue.TrackItemConsumer", "Failed to process: " + item.toString());
            callback.finishItem(item);
        }
    }
}
