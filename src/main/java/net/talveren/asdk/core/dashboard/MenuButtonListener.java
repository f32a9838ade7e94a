/*
 * Click handler that loads the dashboard menu, but only once the activity's menuLoader field is
 * set; otherwise the click does nothing.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class MenuButtonListener implements View.OnClickListener {
    final DashboardActivity activity;
    
	MenuButtonListener(DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		if (activity.menuLoader != null) {
			activity.loadMenu();
		}
    }
}
