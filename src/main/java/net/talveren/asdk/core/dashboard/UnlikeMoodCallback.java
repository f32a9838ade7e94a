/*
 * Response handler for an unlike on a mood post in the image viewer. Success marks the item
 * unliked and takes one from its count, while failure shows it liked again with a toast. Either
 * way the in-flight flag is cleared and the like button redrawn.
 */
package net.talveren.asdk.core.dashboard;

import android.widget.Toast;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

/**
 * The unlike of a mood post. Behaves the same as UnlikePhotoCallback: it reverts the liked state
 * on success and restores it on failure.
 */
final class UnlikeMoodCallback implements ResponseListener {
    final ImageViewActivity activity;
    final ImageViewActivity.PhotoItem holder;

    UnlikeMoodCallback(ImageViewActivity activity, ImageViewActivity.PhotoItem holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override // net.talveren.asdk.core.request.ResponseListener
    public void onSuccess(int code, HeaderIterator header, Object response) {
        ImageViewActivity.PhotoItem item = this.holder;
        item.liked = false;
        // A count of 3 becomes 2 before updateLikeCount redraws it.
        item.likeCount--;
        item.likeRequestRunning = false;
        this.activity.updateLikeCount();
        this.activity.updateLikeButton();
    }

    @Override // net.talveren.asdk.core.request.ResponseListener
    public void onFailure(int code, HeaderIterator header, String body) {
        this.holder.likeRequestRunning = false;
        // The item's own liked and likeCount fields stay as they were; only the shown state is set
        // back.
        this.activity.showLiked(true);
        this.activity.updateLikeButton();
        Toast.makeText(this.activity, ResourceIds.getStringId("gree_image_view_failed_to_unlike_the_photo"), Toast.LENGTH_SHORT).show();
    }
}
