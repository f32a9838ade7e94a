package net.talveren.asdk.core.dashboard;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import net.talveren.asdk.core.Logger;

final class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final PostingActivityBase activity;

    LocationSettingsDialogListener(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // -1 is BUTTON_POSITIVE, which opens the system location settings, and -2 is
        // BUTTON_NEGATIVE.
        switch (which) {
            case -2:
                dialog.dismiss();
                return;
            case -1:
                dialog.dismiss();
                try {
                    // A device with no location settings screen throws ActivityNotFoundException;
                    // it is logged and nothing else happens.
                    this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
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
