/*
 * Saves the owner's current token and secret to the request-token cache on the thread that
 * RequestTokenCallback starts. An IOException from the save is logged and dropped.
 */
package net.talveren.asdk.core.auth;

import java.io.IOException;

import net.talveren.asdk.core.Logger;

final class TokenFetchTask implements Runnable {
    TokenFetchTask(RequestTokenCallback callback) {
        this.requestCallback = callback;
    }

    @Override
    public final void run() {
        // currentToken is read when this thread runs, not when the request callback fired.
        net.talveren.a.a.a.OAuthToken authRequest = requestCallback.owner.currentToken();
        try {
            requestCallback.owner.requestTokenCache.save(authRequest.getToken(), authRequest.getTokenSecret());
        } catch (IOException e) {
            Logger.printStackTrace(AuthManager.TAG, e);
        }
    }

    final RequestTokenCallback requestCallback;
}
