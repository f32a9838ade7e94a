/*
 * Click handler that dismisses a popup through PopupController.dismissPopup, passing the
 * controller, context and dialog captured at construction. PopupKeyListener uses the same method
 * for the back key.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.view.View;

import net.talveren.asdk.core.ui.PopupDialog;

final class PopupButtonListener implements View.OnClickListener {
	final DashboardActivity.PopupController outer;
	final Context context;
	final PopupDialog dialog;
	PopupButtonListener(DashboardActivity.PopupController outer, Context context, PopupDialog dialog) {
        this.outer = outer;
        this.context = context;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
    	DashboardActivity.PopupController.dismissPopup(this.outer, this.context, this.dialog);
    }
}
