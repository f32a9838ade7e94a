/*
 * Click handler for the modal web screen's close control; it finishes the activity directly,
 * without running prepareAction or setting a result.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class ModalCloseClickListener implements View.OnClickListener {
    final ModalActivity activity;

    ModalCloseClickListener(ModalActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
