/*
 * Finishes a request-token call for AuthManager by closing the timing item with an end or error
 * mark. On success it starts a background thread that saves the owner's current token to the
 * request-token cache, then passes the String result to the wrapped callback. The save thread and
 * the callback run concurrently, so the callback cannot count on the cache being written yet.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.oauth.client.exception.GreeException;

final class RequestTokenCallback implements AuthManager.RequestCallback {
    RequestTokenCallback(
        AuthManager owner, PerformanceTracker tracker, PerformanceItem item, AuthManager.RequestCallback callback) {
        this.owner = owner;
        this.performanceTracker = tracker;
        this.performanceItem = item;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result is cast to String. Any other type throws ClassCastException before the timing
        // item is closed.
        String authRequest = (String)result;

        // Timer end.
        this.performanceTracker.recordItem(this.performanceItem, "requesttoken_get_end");
        this.performanceTracker.submitItem(this.performanceItem);

        // 別スレッドでトークンを保存する.
        new Thread(new TokenFetchTask(this)).start();

        // 呼び出し元へ通知。
        if (callback != null) {
            // The callback receives the request result itself, not the token that TokenFetchTask
            // saves.
            callback.onSuccess(authRequest);
        }
    }

    @Override
    public final void onFailure(GreeException exception) {
        // Timer error.
        this.performanceTracker.recordItem(this.performanceItem, "requesttoken_get_error");
        this.performanceTracker.submitItem(this.performanceItem);

        // 呼び出し元へ通知。
        if (callback != null) {
            callback.onFailure(exception);
        }
    }

    final AuthManager owner;
    final PerformanceTracker performanceTracker;
    final PerformanceItem performanceItem;
    final AuthManager.RequestCallback callback;
}
