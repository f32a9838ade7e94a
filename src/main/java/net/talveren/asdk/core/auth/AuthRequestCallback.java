/*
 * Receives the response to an authorization request. Each path writes the status code and body to
 * the error log under the authorizer's tag before notifying the owner's listener.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

/**
 * Both outcomes end the flow the same way, by calling the owner's listener onError.
 */
final class AuthRequestCallback implements ResponseListener {
    final Authorizer owner;

    AuthRequestCallback(Authorizer owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int code, HeaderIterator headers, Object body) {
        // Expects body to be a String. The cast is made for the log message, so it happens before
        // onError is called.
        Logger.e(Authorizer.TAG, "Response success, code: " + code + " with response: " + (String) body);
        owner.listener.onError();
    }

    @Override
    public final void onFailure(int code, HeaderIterator headers, String body) {
        Logger.e(Authorizer.TAG, "Response failure, code: " + code + " with response: " + body);
        owner.listener.onError();
    }
}
