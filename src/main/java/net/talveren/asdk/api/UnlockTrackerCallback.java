/*
 * Delivers the result of an unlock upload to an optional tracker upload listener and to the
 * Achievement waiting in the shared Achievement.pendingUnlocks map, looked up by key. The map
 * holds soft references, so the Achievement may already be reclaimed. Each step checks for null
 * and stops quietly, logging on the success path.
 */
package net.talveren.asdk.api;

import java.lang.ref.SoftReference;

import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.track.Tracker;

import org.apache.http.HeaderIterator;

final class UnlockTrackerCallback implements ResponseListener {
    final Achievement.UploaderImpl uploader;
    final Tracker.UploadListener tracker;
    final String name;
    final String key;
    final String extra;

    UnlockTrackerCallback(Achievement.UploaderImpl uploaderImpl, Tracker.UploadListener uploadListener, String name, String key, String extra) {
        uploader = uploaderImpl;
        tracker = uploadListener;
        this.name = name;
        this.key = key;
        this.extra = extra;
    }

    @Override
    public final void onFailure(int code, HeaderIterator headers, String message) {
        if (tracker != null) {
            tracker.onFailure(code, message);
        }
        // Failure reads the entry with get and leaves it in pendingUnlocks, while success removes
        // it, so after a failure the same key still resolves to the waiting Achievement.
        SoftReference<Achievement> ref = Achievement.pendingUnlocks.get(key);
        if (ref != null) {
            Achievement local = ref.get();
            if (local != null) {
                Achievement.AchievementChangeListener listener = local.changeListener;
                if (listener != null) {
                    listener.onFailure(code, headers, message);
                }
            }
        }
    }

    @Override
    public final void onSuccess(int code, HeaderIterator headers, Object obj) {
        if (tracker != null) {
            tracker.onSuccess();
        }
        Achievement.log("OnSuccess " + key);
        // The entry is removed before anyone is notified, so a second success for the same key
        // finds no reference and only logs.
        SoftReference<Achievement> ref = Achievement.pendingUnlocks.remove(key);
        if (ref != null) {
            Achievement local = ref.get();
            if (local != null) {
                Achievement.log("Unlocking local achievement object");
                // Status "0" marks the local object as unlocked, the opposite of the "1" that
                // LockCallback writes.
                local.data.put("status", "0");
                Achievement.AchievementChangeListener listener = local.changeListener;
                if (listener != null) {
                    Achievement.log("Notifying Success to listener for key " + key);
                    listener.onSuccess();
                    return;
                }
                Achievement.log("No Notifier " + key);
                return;
            }
            Achievement.log("Object was drop by map for " + key);
        } else {
            Achievement.log("No ref for " + key);
        }
    }
}
