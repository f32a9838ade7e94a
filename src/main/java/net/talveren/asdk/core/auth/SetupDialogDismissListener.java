/*
 * Dismiss listener for the agreement popup opened by ShowSetupDialogTask. Closing the popup makes
 * the setup activity update its dialog.
 */
package net.talveren.asdk.core.auth;

import android.content.DialogInterface;

final class SetupDialogDismissListener implements DialogInterface.OnDismissListener {

    final SetupRequestSuccessCallback parent;

    SetupDialogDismissListener(SetupRequestSuccessCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.parent.parent.activity.updateDialog();
    }
}
