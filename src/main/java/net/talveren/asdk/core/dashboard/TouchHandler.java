package net.talveren.asdk.core.dashboard;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touched web view takes the focus, so that the page's text fields get the keyboard.
 */
final class TouchHandler implements View.OnTouchListener {
    final DashboardContentView view;

    TouchHandler(DashboardContentView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Only down and up ask for focus, and only if it isn't held already.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        // Returning false lets the web view still handle the touch.
        return false;
    }
}
