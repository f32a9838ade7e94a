/*
 * Click handler for the menu toggle. When the menu view exists and is hidden, it first navigates
 * to goto_um; it then toggles the menu in every case.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class MenuToggleListener implements View.OnClickListener {
    final DashboardActivity activity;
    
	MenuToggleListener(DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
    	// If we are going to show the menu...
		if (activity.menuView != null && !activity.menuView.isShown()) {
			activity.navigation.navigateTo("goto_um");
		}
		
		activity.toggleMenu();
    }
}
