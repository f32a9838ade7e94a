/*
 * Button handler for the location confirmation dialog. Cancel tells the activity the settings were
 * skipped, and OK opens the system location settings. Every click then stores the dialog
 * checkbox's state under location_provider_confirm_no_more in dashboard preferences.
 */
package net.talveren.asdk.core.dashboard;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;

final class LocationConfirmDialogListener implements DialogInterface.OnClickListener {
    final PostingActivityBase activity;
    final View view;

    LocationConfirmDialogListener(PostingActivityBase activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                this.activity.onLocationSettingsSkipped();
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                try {
                    this.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    // The break sits inside the try, so if no settings screen exists the exception
                    // is only logged and the checkbox is still saved below.
                    break;
                } catch (ActivityNotFoundException e) {
                    Logger.printStackTrace("PostingActivityBase", e);
                    break;
                }
        }
        // Reached after either button or any other which value, so the checkbox preference is
        // saved even when the user cancels.
        CheckBox checkBox = (CheckBox) this.view.findViewById(ResourceIds.getViewId("gree_location_no_more_confirm"));
        DashboardPreferences.save(this.activity, "location_provider_confirm_no_more", checkBox.isChecked());
    }
}
