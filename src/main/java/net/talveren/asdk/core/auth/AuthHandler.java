/*
 * Handles Authorizer's retry messages. Code 1, while the service is unauthorized, requests a new
 * token through RetryTokenCallback; anything else reports onError to the authorizer's listener.
 */
package net.talveren.asdk.core.auth;

import android.os.Handler;
import android.os.Message;

final class AuthHandler extends Handler {

    AuthHandler(Authorizer authorizer) {
        super();
        owner = authorizer;
    }

    @Override
    public final void handleMessage(Message message) {
        if (!owner.service.isAuthorized() && message.what == 1) {
            // セッションが有効ではないので、再ログインする.
            owner.service.requestToken(null, new RetryTokenCallback(this));
            return;
        }
        owner.listener.onError();
    }
    
    final Authorizer owner;
}
