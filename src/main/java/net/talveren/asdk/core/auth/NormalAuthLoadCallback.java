/*
 * Shows the agreement popup when NormalAuthTask's check asks for one; the popup's dismissal, not
 * the check itself, then triggers completion via NormalAuthDismissListener.
 */
package net.talveren.asdk.core.auth;

final class NormalAuthLoadCallback implements AgreementChecker.AgreementListener {
	final NormalAuthTask owner;
	
	NormalAuthLoadCallback(final NormalAuthTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onAgreementRequired(String data) {
		final AuthPopupDialog pd = new AuthPopupDialog(owner.owner.context, data);
		pd.setOnDismissListener(new NormalAuthDismissListener(this));
		pd.show();
	}
}
