/*
 * Notification callback that, on each change, reloads the dashboard menu and then updates the
 * dashboard of the activity it was built with.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.notifications.NotificationCenter;

final class DashboardRefreshListener implements NotificationCenter.Callback {
    final DashboardActivity activity;
	
	DashboardRefreshListener(DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onChanged() {
        DashboardActivity.reloadMenu(activity);
        DashboardActivity.updateDashboard(activity);
    }
}
