package net.talveren.asdk.core.dashboard;

import android.view.View;

/**
 * A refresh button: a tap asks the listener to refresh the page.
 */
final class RefreshController implements View.OnClickListener {
    interface Listener {
        void onRefresh();
    }

    private final Listener listener;

    RefreshController(View button, Listener listener) {
        this.listener = listener;
        // Registering here replaces any click listener the button had, so there is one controller
        // per button.
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        this.listener.onRefresh();
    }
}
