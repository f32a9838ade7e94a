/*
 * Agreement listener that ignores agreement-required notices and leaves the URL unused.
 */
package net.talveren.asdk.core.auth;

final class NullSetupRequestCallback implements AgreementChecker.AgreementListener {

    @Override
    public final void onAgreementRequired(String url) {
        // 何もしない。
    }
}
