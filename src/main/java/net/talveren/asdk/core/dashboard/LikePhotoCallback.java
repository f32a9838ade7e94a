/*
 * Response handler for a like request on the viewed photo. Success marks the item liked and adds
 * one to its count, while failure sets the shown like state back and shows a toast. Both paths
 * clear the item's in-flight flag and redraw the like button.
 */
package net.talveren.asdk.core.dashboard;

import android.widget.Toast;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class LikePhotoCallback implements ResponseListener {
    final ImageViewActivity activity;
    final ImageViewActivity.PhotoItem holder;

    @Override
    public void onSuccess(int code, HeaderIterator header, Object response) {
        this.holder.liked = true;
        ImageViewActivity.PhotoItem item = this.holder;
        // A count of 4 becomes 5 before updateLikeCount redraws it.
        item.likeCount++;
        item.likeRequestRunning = false;
        this.activity.updateLikeCount();
        this.activity.updateLikeButton();
    }

    @Override
    public void onFailure(int code, HeaderIterator header, String body) {
        this.holder.likeRequestRunning = false;
        // Failure sets the shown state back to unliked; the item's liked and likeCount fields are
        // left unchanged.
        this.activity.showLiked(false);
        this.activity.updateLikeButton();
        Toast.makeText(this.activity, ResourceIds.getStringId("gree_image_view_failed_to_like_the_photo"), Toast.LENGTH_SHORT).show();
    }

    LikePhotoCallback(ImageViewActivity activity, ImageViewActivity.PhotoItem holder) {
        this.activity = activity;
        this.holder = holder;
    }
}
