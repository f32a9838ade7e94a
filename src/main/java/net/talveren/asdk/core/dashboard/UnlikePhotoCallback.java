/*
 * Response handler for an unlike request on the viewed photo. Success clears the item's liked flag
 * and lowers its count by one, and failure re-shows it as liked and raises a toast. Both paths
 * clear likeRequestRunning and redraw the like button.
 */
package net.talveren.asdk.core.dashboard;

import android.widget.Toast;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class UnlikePhotoCallback implements ResponseListener {
    final ImageViewActivity activity;
    final ImageViewActivity.PhotoItem holder;

    UnlikePhotoCallback(ImageViewActivity activity, ImageViewActivity.PhotoItem holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onSuccess(int code, HeaderIterator header, Object response) {
        ImageViewActivity.PhotoItem item = this.holder;
        item.liked = false;
        // A count of 5 becomes 4 before updateLikeCount redraws it.
        item.likeCount--;
        item.likeRequestRunning = false;
        this.activity.updateLikeCount();
        this.activity.updateLikeButton();
    }

    @Override
    public void onFailure(int code, HeaderIterator header, String body) {
        this.holder.likeRequestRunning = false;
        // Only the shown state returns to liked; the item's own fields are not touched on failure.
        this.activity.showLiked(true);
        this.activity.updateLikeButton();
        Toast.makeText(this.activity, ResourceIds.getStringId("gree_image_view_failed_to_unlike_the_photo"), Toast.LENGTH_SHORT).show();
    }
}
