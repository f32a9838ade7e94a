/*
 * Finishes an access-token request for AuthManager. On success it closes the timing item, copies
 * the token, secret and verifier from the held token result into the owner's access-token store,
 * clears the owner's request-token cache and uploads logs. On failure it closes the item with an
 * error mark and clears the cache. In both cases the wrapped callback, if present, is told last,
 * so when it runs the store already holds the new token and the request-token cache is empty.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.logging.LoggerFacade;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.oauth.client.exception.GreeException;

final class AccessTokenSaveCallback implements AuthManager.RequestCallback {
    
    AccessTokenSaveCallback(
        AuthManager owner, PerformanceTracker performanceTracker, PerformanceItem performanceItem,
        net.talveren.a.a.a.OAuthToken tokenResult, AuthManager.RequestCallback callback) {
        this.owner = owner;
        this.performanceTracker = performanceTracker;
        this.performanceItem = performanceItem;
        this.tokenResult = tokenResult;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {

        // Timer end.
        this.performanceTracker.recordItem(this.performanceItem, "accesstoken_get_end");
        // The end mark is recorded on the item before the item is submitted. The failure path does
        // the same with an error mark.
        this.performanceTracker.submitItem(this.performanceItem);

        // トークン保存
        String verifier = tokenResult.getVerifier();
        owner.accessTokenStore.setToken(tokenResult.getToken());
        owner.accessTokenStore.setTokenSecret(tokenResult.getTokenSecret());
        owner.accessTokenStore.setVerifier(verifier);
        // The cache is cleared only after all three access-token values are stored. A finished
        // exchange, successful or not, leaves no request token in the cache.
        owner.requestTokenCache.clear();

        // Logs are uploaded only on success, after the token is in the store.
        LoggerFacade.upload();

        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public final void onFailure(GreeException exception) {

        // Timer error.
        this.performanceTracker.recordItem(this.performanceItem, "accesstoken_get_error");
        this.performanceTracker.submitItem(this.performanceItem);

        owner.requestTokenCache.clear();

        if (callback != null) {
            callback.onFailure(exception);
        }
    }

    final AuthManager owner;
    /**
     * tokenResult is read only by onSuccess. onFailure does not use it.
     */
    final net.talveren.a.a.a.OAuthToken tokenResult;

    // For timer
    final PerformanceTracker performanceTracker;
    final PerformanceItem performanceItem;

    final AuthManager.RequestCallback callback;
}
