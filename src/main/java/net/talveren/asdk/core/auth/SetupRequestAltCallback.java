/*
 * Agreement listener for the alt setup path. It shows the agreement URL in a popup built on the
 * dialog's context and refreshes the setup dialog when the popup is dismissed.
 */
package net.talveren.asdk.core.auth;

final class SetupRequestAltCallback implements AgreementChecker.AgreementListener {

    final ShowSetupDialogAltTask parent;

    SetupRequestAltCallback(ShowSetupDialogAltTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onAgreementRequired(String url) {
        AuthPopupDialog dialog = new AuthPopupDialog(this.parent.dialog.getContext(), url);
        dialog.setOnDismissListener(new SetupAltDismissListener(this));
        dialog.show();
    }
}
