/*
 * Dismiss listener for the agreement popup opened on the alt setup path. Closing the popup
 * refreshes the setup dialog's view through the parent chain.
 */
package net.talveren.asdk.core.auth;

import android.content.DialogInterface;

final class SetupAltDismissListener implements DialogInterface.OnDismissListener {

    final SetupRequestAltCallback parent;

    SetupAltDismissListener(SetupRequestAltCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.parent.parent.dialog.refreshView();
    }
}
