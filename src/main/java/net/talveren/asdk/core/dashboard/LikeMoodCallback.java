/*
 * Handles the result of a like request for one photo item. On success it marks the item liked,
 * adds one to its count and refreshes the count and button. On failure it shows the photo as not
 * liked, refreshes the button and shows a short error toast.
 */
package net.talveren.asdk.core.dashboard;

import android.widget.Toast;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class LikeMoodCallback implements ResponseListener {
    final ImageViewActivity activity;
    final ImageViewActivity.PhotoItem holder;

LikeMoodCallback(ImageViewActivity activity, ImageViewActivity.PhotoItem holder) {
    this.activity = activity;
    this.holder = holder;
}
	@Override
	public void onFailure(int statusCode, HeaderIterator headers,
			String body) {
		// The running flag is cleared in both outcomes before the button is refreshed.
		this.holder.likeRequestRunning = false;
		this.activity.showLiked(false);
		this.activity.updateLikeButton();
		Toast.makeText(this.activity,
				ResourceIds.getStringId("gree_image_view_failed_to_like_the_photo"),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode,
			HeaderIterator headers, Object body) {
		holder.liked = true;
		holder.likeCount += 1;
		holder.likeRequestRunning = false;
		this.activity.updateLikeCount();
		this.activity.updateLikeButton();
	}
}
