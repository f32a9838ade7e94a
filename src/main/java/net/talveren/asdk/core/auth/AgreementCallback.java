/*
 * Answers an agreement checker's notice on behalf of the Authorizer it is built with.
 */
package net.talveren.asdk.core.auth;

final class AgreementCallback implements AgreementChecker.AgreementListener {
    final Authorizer owner;

    AgreementCallback(Authorizer owner) {
        this.owner = owner;
    }

    @Override
    public final void onAgreementRequired(String url) {
    }
}
