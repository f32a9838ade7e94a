/*
 * Shows an agreement popup when the agreement check asks for one; closing the popup, however it is
 * closed, reports login success through LoginFlowDismissListener.
 */
package net.talveren.asdk.core.auth;

final class LoginFlowCallback implements AgreementChecker.AgreementListener {
	final LoginFlowTask parent;
	
	LoginFlowCallback(final LoginFlowTask parent) {
		this.parent = parent;
	}

	@Override
	public final void onAgreementRequired(String data) {
		final AuthPopupDialog pd = new AuthPopupDialog(parent.parent.owner.context, data);
		pd.setOnDismissListener(new LoginFlowDismissListener(this));
		pd.show();
	}
}
