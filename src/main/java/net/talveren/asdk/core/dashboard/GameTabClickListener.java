/*
 * Click handler that switches the dashboard to tab index 1 and then logs an event with the fields
 * evt, ngame and nb and no parameters.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.logging.LoggerFacade;

import android.view.View;

final class GameTabClickListener implements View.OnClickListener {
    final DashboardActivity activity;
    
	GameTabClickListener(DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
    	DashboardActivity.switchTab(activity, 1);
    	LoggerFacade.log("evt", "ngame", "nb", null);
    }
}
