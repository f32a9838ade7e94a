/*
 * Handles the logout request's response for AuthManager. Failure only reports onError. Success
 * clears the token, stops log polling, tells the listener, clears the local user and dispatches
 * event 0/7. It then restarts the given activity by starting a new instance of its class and
 * finishing the current one.
 */
package net.talveren.asdk.core.auth;

import android.app.Activity;
import android.content.Intent;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.logging.LoggerFacade;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class LogoutRequestCallback implements ResponseListener {
    
    /**
     * コンストラクタ.
     * @param owner 上位クラス
     * @param listener コールバック
     * @param activityIn 再起動するアクティビティ
     */
    LogoutRequestCallback(AuthManager owner, AuthApi.LogoutListener listener, Activity activityIn) {
        this.owner = owner;
        this.logoutListener = listener;
        // Set to true here, so every success restarts the activity, and activityIn must not be
        // null.
        this.restartActivity = true;
        this.activity = activityIn;
    }
    
    @Override
    public final void onFailure(int statusCode, HeaderIterator headers, String error) {
        if (logoutListener != null) {
            logoutListener.onError();
        }
    }

    @Override
    public final void onSuccess(int statusCode, HeaderIterator headers, Object response) {
        // The token is cleared first, so no listener or event handler sees the logged-out state
        // before it is gone.
        owner.clearToken();
        LoggerFacade.stopPolling();
        if (logoutListener != null) {
            logoutListener.onLogout();
        } else if (logoutListener != null) {
            logoutListener.onCancel();
        }
        Core.getInstance().clearLocalUser();
        owner.eventDispatcher.dispatchEvent(0, 7, null, null);
        if (restartActivity) {
            // アクティビティを再起動する.
            Intent intent = new Intent(activity, activity.getClass());
            // An Intent for the activity's own class starts a fresh instance before the current
            // one finishes.
            activity.startActivity(intent);
            activity.finish();
        }
    }
    
    final Activity activity;
    final boolean restartActivity;
    final AuthManager owner;
    final AuthApi.LogoutListener logoutListener;
}
