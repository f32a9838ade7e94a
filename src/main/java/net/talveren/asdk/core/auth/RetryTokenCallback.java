package net.talveren.asdk.core.auth;

import net.talveren.oauth.client.exception.GreeException;

/**
 * Logs in again through the authorize address of a new request token.
 */
final class RetryTokenCallback implements AuthService.RequestCallback {
    final AuthHandler owner;

    RetryTokenCallback(AuthHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object url) {
        // The result must be the authorize address as a String.
        owner.owner.startAuthorization((String) url);
    }

    @Override
    public final void onFailure(GreeException e) {
        // A failed token request ends the login with an error, without another retry.
        owner.owner.listener.onError();
    }
}
