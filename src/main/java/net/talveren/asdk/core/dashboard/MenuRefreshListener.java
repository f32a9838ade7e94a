/*
 * Refreshes the menu and then the dashboard of the activity held by its parent
 * ProfileRequestCallback. It is both a notification callback and a Runnable, so it can also be
 * posted to the activity's UI handler.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.notifications.NotificationCenter;

final class MenuRefreshListener implements NotificationCenter.Callback, Runnable {
	final ProfileRequestCallback parent;
	
    MenuRefreshListener(ProfileRequestCallback parent) {
    	this.parent = parent;
    }
    
    @Override
    public final void onChanged() {
        DashboardActivity.reloadMenu(this.parent.activity);
        DashboardActivity.updateDashboard(this.parent.activity);
    }

    @Override
    public final void run() {
        onChanged();
    }
}
