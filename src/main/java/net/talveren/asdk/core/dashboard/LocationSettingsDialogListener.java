/*
 * Button handler for the dialog shown when location is unavailable; Cancel only closes it. Unlike
 * the confirm dialog's handler, it saves no preference and makes no skip callback.
 */
package net.talveren.asdk.core.dashboard;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import net.talveren.asdk.core.Logger;

final class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final PostingActivityBase activity;

    LocationSettingsDialogListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The positive button opens the system location settings.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                return;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                try {
                    this.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    return;
                } catch (ActivityNotFoundException e) {
                    Logger.printStackTrace("PostingActivityBase", e);
                    return;
                }
            default:
                return;
        }
    }
}
