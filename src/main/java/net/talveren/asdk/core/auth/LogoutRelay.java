/*
 * Relays the result of a logout flow shown through SetupActivity. On success it clears the local
 * user, stops log polling, tells the logout listener, dispatches event 0/7 and starts a new
 * authorization with the stored authorize listener. Cancel and error go only to the logout
 * listener.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.logging.LoggerFacade;

final class LogoutRelay implements SetupActivity.SetupListener {
    
    LogoutRelay(
        AuthManager owner, AuthApi.LogoutListener logoutListener, Context context,
        AuthApi.AuthorizeListener authorizeListener) {
        this.owner = owner;
        this.logoutListener = logoutListener;
        this.context = context;
        this.authorizeListener = authorizeListener;
        // Always null, so the re-authorization started on success has no local-user listener.
        this.localUserListener = null;
    }
    
    @Override
    public final void onSuccess() {
        Core.getInstance().clearLocalUser();
        LoggerFacade.stopPolling();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
        // ログアウト後、再認証する。
        owner.eventDispatcher.dispatchEvent(0, 7, null, null);
        // Re-authorization starts only after the logout listener has been told. It uses no service
        // code and the flag -2.
        owner.authorizeWithFlag(context, null, authorizeListener, localUserListener, -2);
    }

    @Override
    public final void onCancel() {
        if (logoutListener != null) {
            logoutListener.onCancel();
        }
    }

    @Override
    public final void onError() {
        if (logoutListener != null) {
            logoutListener.onError();
        }
    }

    final AuthManager owner;
    final Context context;
    final AuthApi.AuthorizeListener authorizeListener;
    final AuthApi.LocalUserListener localUserListener;
    final AuthApi.LogoutListener logoutListener;
}
