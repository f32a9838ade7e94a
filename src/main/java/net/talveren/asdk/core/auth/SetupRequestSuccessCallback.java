package net.talveren.asdk.core.auth;

final class SetupRequestSuccessCallback implements AgreementChecker.AgreementListener {

    final ShowSetupDialogTask parent;

    SetupRequestSuccessCallback(ShowSetupDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onShowAgreement(String url) {
        // The dialog is only built and given a dismiss listener here; showing it is up to
        // AuthPopupDialog.
        AuthPopupDialog dialog = new AuthPopupDialog(this.parent.activity, url);
        dialog.setOnDismissListener(new SetupDialogDismissListener(this));
    }
}
