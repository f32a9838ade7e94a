/*
 * Click handler that closes the image viewer by finishing its activity, without setting a result
 * or touching any other state.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ImageViewActivity activity;

    CloseClickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
