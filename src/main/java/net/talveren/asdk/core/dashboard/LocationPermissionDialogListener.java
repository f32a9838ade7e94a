/*
 * Button handler for the location permission dialog. OK records the permission as granted in
 * dashboard preferences and opens the spot picker, while Cancel only closes the dialog.
 */
package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;

final class LocationPermissionDialogListener implements DialogInterface.OnClickListener {
    final PostingActivityBase activity;

    LocationPermissionDialogListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                return;
            case DialogInterface.BUTTON_POSITIVE:
                // Cancel saves nothing, so any earlier value stays; OK saves before the dialog
                // closes and the picker opens.
                DashboardPreferences.save(this.activity, "location_permission", true);
                dialog.dismiss();
                this.activity.openSpotPicker();
                return;
            default:
                return;
        }
    }
}
