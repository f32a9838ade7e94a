/*
 * Click handler that switches the dashboard to tab index 3 and then logs an event with the fields
 * evt, nfriend and nb and no parameters.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.logging.LoggerFacade;

import android.view.View;

final class FriendTabClickListener implements View.OnClickListener {
    final DashboardActivity activity;
    
	FriendTabClickListener(DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
    	DashboardActivity.switchTab(activity, 3);
    	LoggerFacade.log("evt", "nfriend", "nb", null);
    }
}
