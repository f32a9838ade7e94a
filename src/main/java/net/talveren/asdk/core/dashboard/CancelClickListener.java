/*
 * Click handler that closes the image preview screen, reporting RESULT_CANCELED to the activity
 * that started it, with no image returned.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ImagePreviewActivity activity;

CancelClickListener(ImagePreviewActivity parent) {
    this.activity = parent;
}
    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
