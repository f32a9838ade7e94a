/*
 * Click handler for an image shown on the posting screen. It opens an alert whose OK button hands
 * off to DiscardImageConfirmListener, which reaches the activity and image view through this
 * listener's fields.
 */
package net.talveren.asdk.core.dashboard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import net.talveren.asdk.core.ResourceIds;

final class DiscardImageClickListener implements View.OnClickListener {
    final PostingActivityBase activity;
    /**
     * The view that is reset and hidden if the user confirms; the confirm listener reads it
     * through this field.
     */
    final ImageView imageView;

    DiscardImageClickListener(PostingActivityBase activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        // Asks for confirmation before discarding.
        new AlertDialog.Builder(this.activity).setTitle(android.R.string.dialog_alert_title).setMessage(ResourceIds.getStringId("gree_posting_discard_image_message")).setPositiveButton(android.R.string.ok, new DiscardImageConfirmListener(this)).setNegativeButton(ResourceIds.getStringId("gree_cancelButton"), null).show();
    }
}
