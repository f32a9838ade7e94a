/*
 * Key listener for the dashboard popup that dismisses it through PopupController.dismissPopup,
 * using the dialog handed to onKey.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class PopupKeyListener implements DialogInterface.OnKeyListener {
	final DashboardActivity.PopupController outer;
	final Context context;
	PopupKeyListener(DashboardActivity.PopupController outer, Context context) {
        this.outer = outer;
        this.context = context;
    }
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	boolean ret = false;
    	
    	// Only the release of the back key is consumed; the press and every other key return
    	// false, so default handling still runs.
    	if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
    		DashboardActivity.PopupController.dismissPopup(this.outer, this.context, dialog);
    		ret = true;
    	}
    	
    	return ret;
    }
}
