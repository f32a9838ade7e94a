/*
 * Click handler that switches the dashboard to tab index 2 and then logs an event with the fields
 * evt, nsns and nb and no parameters.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.logging.LoggerFacade;

import android.view.View;

final class SnsTabClickListener implements View.OnClickListener {
    final DashboardActivity activity;
    
	SnsTabClickListener(DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
    	DashboardActivity.switchTab(activity, 2);
    	LoggerFacade.log("evt", "nsns", "nb", null);
    }
}
