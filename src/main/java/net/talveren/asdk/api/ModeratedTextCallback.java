/*
 * Completes a moderated-text request and times it through a performance item. On success it stores
 * the text id in DB storage under a per-author key and sets the text's status to "2". The listener
 * is optional: with a null callback, only the logging, storage and status changes happen.
 */
package net.talveren.asdk.api;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class ModeratedTextCallback implements ResponseListener {
    final ModeratedText text;
    final PerformanceTracker statsLogger;
    final PerformanceItem logKey;
    final ModeratedText.Listener callback;

    ModeratedTextCallback(ModeratedText moderatedText, PerformanceTracker statsLogger2, PerformanceItem logKey2, ModeratedText.Listener callback2) {
        text = moderatedText;
        statsLogger = statsLogger2;
        logKey = logKey2;
        callback = callback2;
    }

    @Override
    public final void onFailure(int code, HeaderIterator headers, String message) {
        statsLogger.recordItem(logKey, "url_laod_error");
        statsLogger.submitItem(logKey);
        if (callback != null) {
            ModeratedText.Listener listener = callback;
            listener.onFailure(code, headers, message);
        }
    }

    @Override
    public final void onSuccess(int code, HeaderIterator headers, Object o) {
        String body = (String) o;
        if (ModeratedText.debug) {
            Logger.d("ModeratedText", "Http response:" + body);
        }
        // The key is "ModeratedText" joined directly to authorId with no separator, so every text
        // by the same author shares one key.
        ModeratedText.getDBStorage().setValue("ModeratedText" + text.authorId, text.textId);
        // String.valueOf(2) yields the text "2", because status is held as a string.
        text.status = String.valueOf(2);
        statsLogger.recordItem(logKey, "url_load_end");
        statsLogger.submitItem(logKey);
        if (callback != null) {
            ModeratedText.Listener listener = callback;
            listener.onSuccess();
        }
    }
}
