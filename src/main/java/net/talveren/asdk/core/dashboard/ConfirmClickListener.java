/*
 * Click handler that accepts the previewed image: it finishes the preview activity with RESULT_OK
 * and an Intent whose data is the activity's image URI at click time.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ImagePreviewActivity activity;

ConfirmClickListener(ImagePreviewActivity parent) {
    this.activity = parent;
}

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setData(activity.imageUri);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
