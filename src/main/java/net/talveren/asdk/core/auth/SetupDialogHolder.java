/*
 * Plain holder that keeps a reference to one setup dialog.
 */
package net.talveren.asdk.core.auth;

final class SetupDialogHolder {

    /** Setup用のダイアログ */
    final SetupActivity.SetupDialog dialog;

    SetupDialogHolder(SetupActivity.SetupDialog dialog) {
        this.dialog = dialog;
    }
}
