/*
 * Receives the result of a local-user load for AuthManager.LocalUserUpdater. On failure it
 * schedules RetryDelayTask to call the updater's update after 3 seconds. On success it first runs
 * the updater's loaded task. Then, if the owner has a localUserListener, it notifies that
 * listener, clears it, and dispatches an event carrying the first result.
 */
package net.talveren.asdk.core.auth;

import android.os.Handler;

import net.talveren.asdk.api.GreeUser;

import org.apache.http.HeaderIterator;

final class LocalUserCallback implements GreeUser.GreeUserListener {
    
    LocalUserCallback(AuthManager.LocalUserUpdater callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(int statusCode, HeaderIterator headers, String error) {
        // 3秒後に再試行する.
        final Handler retryHandler = new Handler();
        final Runnable task = new RetryDelayTask(this);
        // new Handler() binds to the calling thread's Looper, so the retry runs on the thread that
        // reported the failure.
        retryHandler.postDelayed(task, 3000);
    }

    @Override
    public final void onSuccess(final int statusCode, final int pageNumber, final GreeUser[] results) {
        // What waits for the load runs first, whether or not a listener waits.
        if (callback.loaded != null) {
            callback.loaded.run();
        }
        // With no listener waiting, no event is dispatched.
        if (callback.owner.localUserListener == null) {
            return;
        }
        
        callback.owner.localUserListener.onUpdateLocalUser();
        // Clearing the listener after the call means each listener is told about one successful
        // load only.
        callback.owner.localUserListener = null;
        
        // eventParams lives on the owner and is shared, so each dispatch overwrites its results
        // entry.
        callback.owner.eventParams.put("results", results[0]);
        callback.owner.eventDispatcher.dispatchEvent(0, 8, null, callback.owner.eventParams);
    }

    final AuthManager.LocalUserUpdater callback;
}
