/*
 * Confirmation step that removes one image from the post. It resets and hides the image view,
 * clears the matching array entry, shows the add-image button again and refreshes the activity
 * state.
 */
package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;
import android.view.View;

import net.talveren.asdk.core.ResourceIds;

final class DiscardImageConfirmListener implements DialogInterface.OnClickListener {
    final DiscardImageClickListener parent;

    DiscardImageConfirmListener(DiscardImageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.imageView.setImageResource(ResourceIds.getDrawableId("gree_image_stack"));
        this.parent.imageView.setVisibility(View.GONE);
        // imageSlot is 1-based, so slot 1 clears images[0]; the entry cleared is the slot
        // currently set on the activity.
        this.parent.activity.images[this.parent.activity.imageSlot - 1] = null;
        this.parent.activity.findViewById(ResourceIds.getViewId("gree_imageButton")).setVisibility(View.VISIBLE);
        this.parent.activity.refreshState();
    }
}
