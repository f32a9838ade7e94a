package net.talveren.asdk.core.dashboard;

import android.widget.Toast;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class LikeRequestCallback implements ResponseListener {
    final ImageViewActivity activity;
    final ImageViewActivity.PhotoItem likeTask;

LikeRequestCallback(ImageViewActivity parent, ImageViewActivity.PhotoItem the_like_task) {
    this.activity = parent;
    this.likeTask = the_like_task;
}
	@Override
	public void onFailure(int statusCode, HeaderIterator headers,
			String body) {
		// The in-progress flag is cleared first so the button can be used again.
		this.likeTask.likeRequestRunning = false;
		this.activity.showLiked(false);
		this.activity.updateLikeButton();
		Toast.makeText(this.activity,
				ResourceIds.getStringId("gree_image_view_failed_to_like_the_photo"),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode,
			HeaderIterator headers, Object body) {
		// Local state is updated optimistically by one like without reading the response body.
		likeTask.liked = true;
		likeTask.likeCount += 1;
		likeTask.likeRequestRunning = false;
		// Count is refreshed before the button so both reflect the new state.
		this.activity.updateLikeCount();
		this.activity.updateLikeButton();
	}
}
