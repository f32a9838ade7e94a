/*
 * Closes the dashboard on click: it releases the navigation if present, then the activity's
 * resources, and only then finishes the activity.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
    final DashboardActivity activity;
    
	CloseButtonListener(DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		if (activity.navigation != null) {
			activity.navigation.release();
		}
		
		DashboardActivity.releaseResources(activity);
		activity.finish();
    }
}
