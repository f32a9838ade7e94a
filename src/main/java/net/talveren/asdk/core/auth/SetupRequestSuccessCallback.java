/*
 * Agreement listener that shows the agreement URL in a popup over the setup activity, using the
 * activity itself as the popup's context.
 */
package net.talveren.asdk.core.auth;

final class SetupRequestSuccessCallback implements AgreementChecker.AgreementListener {

    final ShowSetupDialogTask parent;

    SetupRequestSuccessCallback(ShowSetupDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onAgreementRequired(String url) {
        // Dismissing the dialog refreshes the setup dialog.
        AuthPopupDialog dialog = new AuthPopupDialog(this.parent.activity, url);
        dialog.setOnDismissListener(new SetupDialogDismissListener(this));
        dialog.show();
    }
}
