package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Core;
import net.talveren.oauth.client.exception.GreeException;

/**
 * Hands the authorize address to the platform's application through SetupActivity; its answer
 * comes back to the Authorizer's handler.
 */
final class AppTokenCallback implements AuthService.RequestCallback {
    final Authorizer owner;

    AppTokenCallback(Authorizer owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object url) {
        // The result must be the authorize address as a String; the cast fails on any other type.
        SetupActivity.startNativeAuth(owner.context, (String) url,
            Core.getInstance().getGreeAppPackageName(), owner.listener, owner.handler);
    }

    @Override
    public final void onFailure(GreeException e) {
        // A failed token request ends the setup as an error.
        owner.listener.onError();
    }
}
