package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Logger;

/**
 * Ends a login that has no consumer credentials to sign its requests with.
 */
final class CredentialSetupTask implements Runnable {
    final Authorizer owner;

    CredentialSetupTask(Authorizer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Nothing is retried; the listener hears an error, as for any failed request.
        Logger.e(Authorizer.TAG, "No consumer credentials (consumerKey, consumerSecret)");
        owner.listener.onError();
    }
}
