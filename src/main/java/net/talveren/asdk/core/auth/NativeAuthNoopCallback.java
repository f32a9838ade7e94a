/*
 * Agreement listener that ignores a required agreement, so the already-authorized path shows no
 * popup.
 */
package net.talveren.asdk.core.auth;

final class NativeAuthNoopCallback implements AgreementChecker.AgreementListener {
	final NativeAuthDao owner;
	NativeAuthNoopCallback(final NativeAuthDao owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAgreementRequired(String data) {
	}
}
