/*
 * Response listener for a profile request. A failure only logs the body as a warning; a success
 * triggers a menu and dashboard refresh.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class ProfileRequestCallback implements ResponseListener {
    final DashboardActivity activity;
    
	ProfileRequestCallback(DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFailure(int errorType, HeaderIterator headers, String body) {
        Logger.warn("DashboardActivity", body);
    }
    
    @Override
    public final void onSuccess(int statusCode, HeaderIterator headers, Object body) {
        // The refresh is posted to the activity's uiHandler rather than run here, and the status
        // and body of the response are ignored.
        activity.uiHandler.post(new MenuRefreshListener(this));
    }
}
