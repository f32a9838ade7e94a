/*
 * Finishes an achievement lock request. On success it sets the achievement's cached "status" to
 * "1" and then notifies the change listener; on failure it logs an error and forwards the HTTP
 * details.
 */
package net.talveren.asdk.api;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class LockCallback implements ResponseListener {
    final Achievement achievement;
    final Achievement.AchievementChangeListener listener;

    LockCallback(Achievement achievement, Achievement.AchievementChangeListener listener) {
        this.achievement = achievement;
        this.listener = listener;
    }

    @Override
    public final void onFailure(int code, HeaderIterator headers, String message) {
        Logger.e("Achievement", "Achievement.lock() failed.");
        listener.onFailure(code, headers, message);
    }

    @Override
    public final void onSuccess(int code, HeaderIterator headers, Object o) {
        // Writing the status first means a listener that reads the achievement inside onSuccess
        // already sees "1".
        achievement.data.put("status", "1");
        listener.onSuccess();
    }
}
