/*
 * Handles the result of the access-token request. Success starts a LoginFlowTask, given this
 * callback, on a new thread; failure logs it and reports an error to the owner's listener.
 */
package net.talveren.asdk.core.auth;

import android.os.Handler;

import net.talveren.asdk.core.Logger;
import net.talveren.oauth.client.exception.GreeException;

final class AccessTokenCallback implements AuthService.RequestCallback {
    final Authorizer owner;
    final Handler handler;

    AccessTokenCallback(Authorizer authorizer, Handler handler) {
        this.owner = authorizer;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The success value is ignored, and the caller's thread is not blocked by the login flow.
        new Thread(new LoginFlowTask(this)).start();
    }

    /**
     * API リクエスト失敗後の処理です。
     */
    @Override
    public final void onFailure(GreeException error) {
        Logger.e(Authorizer.TAG, "Failed to get access token");
        this.owner.listener.onError();
    }
}
