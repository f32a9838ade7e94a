/*
 * Touch listener that closes the universal menu while it is shown and consumes the touch. When the
 * menu is absent or hidden, it returns false and the touch passes through.
 */
package net.talveren.asdk.core.dashboard;

import android.view.MotionEvent;
import android.view.View;

final class TouchOutsideListener implements View.OnTouchListener {
	final DashboardActivity activity;
	
	TouchOutsideListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent e) {
    	boolean ret = false;
    	
    	if (activity.menuView != null && activity.menuView.isShown()) {
    		activity.toggleMenu();
    		ret = true;
    	}
    	
    	return ret;
    }
}
