/*
 * Loads photo entries, from an album through PhotoEntriesClient when params has "album_id" and
 * otherwise from mood posts through MoodEntriesClient, into PhotoItem objects, and shows one at a
 * time in an OnlineImageView. The index field selects the shown item; showPhoto moves it,
 * TouchHandler calls showPhoto for swipes, and the like button, like count and description are
 * refreshed from the current item. A like is shown on the button before the matching LikeClient
 * call is made, and the item is handed to that call's callback. Unreadable params or an empty
 * result show a non-cancelable error dialog.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.social.LikeClient;
import net.talveren.asdk.core.social.MoodEntriesClient;
import net.talveren.asdk.core.social.PhotoEntriesClient;
import net.talveren.asdk.core.social.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the photos of a user's album (params "user_id", "album_id") or mood posts (params
 * "user_id", "mood_type"), starting at params "index": zoom, pan and swipe, like and unlike, the
 * description. A tap on the description returns params "view" for the dashboard to load.
 */
public class ImageViewActivity extends Activity {
    private static final String TAG = "ImageViewActivity";
    /**
     * Only one page, from offset 0, is requested for an album.
     */
    private static final int PAGE_SIZE = 100;

    /** One photo with its like state. */
    static final class PhotoItem {
        String id;
        String url;
        String description;
        /**
         * Set for mood entries; picks the mood or photo variant of each like call.
         */
        boolean mood;
        boolean liked;
        int likeCount;
        /**
         * Set by toggleLike while its request runs; while set, further taps are ignored and the
         * button stays disabled.
         */
        boolean likeRequestRunning;
    }

    /** Pinch zooms, one finger pans, a swipe past the image's edge turns to the next photo. */
    final class TouchHandler {
        private float lastX;
        private float lastY;
        /**
         * Where the gesture began, so ACTION_UP can measure the swipe distance.
         */
        private float downX;
        /**
         * Finger distance at the previous event, so each move zooms by the ratio since then.
         */
        private float lastSpan;
        /**
         * Set once a second finger touches; a gesture that zoomed never turns the photo.
         */
        private boolean zoomed;

        void handleTouch(MotionEvent event) {
            OnlineImageView view = getCurrentImageView();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    this.zoomed = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.lastSpan = span(event);
                    this.zoomed = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        float span = span(event);
                        // Zooms by the ratio of spans: fingers going from 100 to 120 pixels apart
                        // zoom by 1.2.
                        view.zoomBy(span / this.lastSpan);
                        this.lastSpan = span;
                    } else {
                        // Pans by the movement since the previous event; lastX and lastY are
                        // updated after every event, including ACTION_DOWN, so the first move is
                        // measured from the touch-down point.
                        view.pan(event.getX() - this.lastX, event.getY() - this.lastY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = event.getX() - this.downX;
                    // A swipe turns the photo only past a quarter of the view's width (integer
                    // division) and with the image already at that edge: on a 480 pixel view, a
                    // rightward move of more than 120 pixels with the left limit reached shows the
                    // previous photo.
                    if (!this.zoomed && dx > view.getWidth() / 4 && view.isLeftLimitReached()) {
                        // showPhoto ignores positions outside the list, so swiping past the first
                        // or last photo does nothing.
                        showPhoto(index - 1);
                    } else if (!this.zoomed && -dx > view.getWidth() / 4 && view.isRightLimitReached()) {
                        showPhoto(index + 1);
                    }
                    break;
                default:
                    break;
            }
            this.lastX = event.getX();
            this.lastY = event.getY();
        }

        private float span(MotionEvent event) {
            // Distance between the first two pointers, at least 1 so the zoom ratio never divides
            // by zero.
            return Math.max(1.0f, (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
        }
    }

    final TouchHandler touchHandler = new TouchHandler();
    private final List<PhotoItem> items = new ArrayList<>();
    /**
     * Before entries arrive this holds params "index", which may lie beyond the list.
     */
    private int index;
    private JSONObject params;
    private String userId;
    private LikeClient likeClient;
    private OnlineImageView imageView;
    private Button likeButton;
    private TextView likeCountView;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getLayoutId("gree_image_view"));
        this.imageView = (OnlineImageView) findViewById(ResourceIds.getViewId("gree_image_view_photo"));
        this.imageView.setOnTouchListener(new ImageTouchListener(this));
        this.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ZoomFitLayoutListener(this));
        this.likeButton = (Button) findViewById(ResourceIds.getViewId("gree_image_view_like"));
        this.likeButton.setOnClickListener(v -> toggleLike());
        this.likeCountView = (TextView) findViewById(ResourceIds.getViewId("gree_image_view_like_count"));
        this.descriptionView = (TextView) findViewById(ResourceIds.getViewId("gree_image_view_description"));
        this.descriptionView.setOnClickListener(v -> openView());
        findViewById(ResourceIds.getViewId("gree_image_view_close")).setOnClickListener(new CloseClickListener(this));
        findViewById(ResourceIds.getViewId("gree_image_view_zoom_in")).setOnClickListener(new ZoomInClickListener(this));
        findViewById(ResourceIds.getViewId("gree_image_view_zoom_out")).setOnClickListener(new ZoomOutClickListener(this));
        findViewById(ResourceIds.getViewId("gree_image_view_save")).setOnClickListener(v -> this.imageView.saveToGallery());
        try {
            this.params = new JSONObject(getIntent().getStringExtra("params"));
        } catch (JSONException | NullPointerException e) {
            Logger.error(TAG, e);
            showLoadError();
            return;
        }
        // Defaults to 0, the first photo, when params has no "index".
        this.index = this.params.optInt("index");
        this.userId = this.params.optString("user_id");
        ServerUrls urls = new ServerUrls();
        this.likeClient = new LikeClient(urls);
        if (this.params.has("album_id")) {
            new PhotoEntriesClient(urls).fetchPhotoEntries(this.userId, this.params.optString("album_id"), 0, PAGE_SIZE, new PhotoEntriesCallback(this));
        } else {
            new MoodEntriesClient(urls).fetchMoodEntries(this.params.optString("mood_type"), this.userId, new MoodEntriesCallback(this));
        }
    }

    final OnlineImageView getCurrentImageView() {
        return this.imageView;
    }

    private PhotoItem currentItem() {
        // Null while nothing is loaded or the index is beyond the list; the like and count updates
        // check for it.
        return this.index < this.items.size() ? this.items.get(this.index) : null;
    }

    final void onPhotoEntriesLoaded(String json) {
        showEntries(json, false);
    }

    // Each mood entry is a photo with the post's text as its description.
    final void onMoodEntriesLoaded(String json) {
        showEntries(json, true);
    }

    private void showEntries(String json, boolean mood) {
        try {
            // Entries parsed before a JSON error are kept; an entry without "id" or "url" stops
            // the parse at that entry.
            JSONArray entries = new JSONObject(json).getJSONArray("entry");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                PhotoItem item = new PhotoItem();
                item.id = entry.getString("id");
                item.url = entry.getString("url");
                item.description = entry.optString("description");
                item.mood = mood;
                item.liked = entry.optBoolean("liked");
                item.likeCount = entry.optInt("like_count");
                this.items.add(item);
            }
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        if (this.items.isEmpty()) {
            showLoadError();
        } else {
            // A requested index past the end is clamped to the last photo: index 7 with 5 entries
            // shows entry 4.
            showPhoto(Math.min(this.index, this.items.size() - 1));
        }
    }

    private void showPhoto(int position) {
        if (position < 0 || position >= this.items.size()) {
            return;
        }
        this.index = position;
        PhotoItem item = currentItem();
        this.imageView.setImageUrl(item.url);
        this.descriptionView.setText(item.description);
        updateLikeCount();
        updateLikeButton();
    }

    private void toggleLike() {
        PhotoItem item = currentItem();
        if (item == null || item.likeRequestRunning) {
            return;
        }
        item.likeRequestRunning = true;
        // The button flips now, while item.liked still holds the old state; that old state then
        // picks unlike for a liked item and like otherwise, each in its mood or photo variant.
        showLiked(!item.liked);
        // With the request marked running, this only disables the button and leaves the selection
        // set by showLiked.
        updateLikeButton();
        if (item.liked && item.mood) {
            this.likeClient.unlikeMood(item.id, this.userId, new UnlikeMoodCallback(this, item));
        } else if (item.liked) {
            this.likeClient.unlikePhotoItem(item.id, this.userId, new UnlikePhotoCallback(this, item));
        } else if (item.mood) {
            this.likeClient.likeMood(item.id, this.userId, new LikeMoodCallback(this, item));
        } else {
            this.likeClient.likePhotoItem(item.id, this.userId, new LikePhotoCallback(this, item));
        }
    }

    // Shows the like button as liked or not, ahead of the server's answer.
    final void showLiked(boolean liked) {
        this.likeButton.setSelected(liked);
    }

    final void updateLikeButton() {
        PhotoItem item = currentItem();
        if (item != null) {
            // While a request runs the shown selection is kept; otherwise the button matches
            // item.liked.
            if (!item.likeRequestRunning) {
                this.likeButton.setSelected(item.liked);
            }
            this.likeButton.setEnabled(!item.likeRequestRunning);
        }
    }

    final void updateLikeCount() {
        PhotoItem item = currentItem();
        if (item != null) {
            this.likeCountView.setText(String.valueOf(item.likeCount));
        }
    }

    final void showLoadError() {
        // The dialog cannot be cancelled, so it closes only through its OK button.
        new AlertDialog.Builder(this).setMessage(ResourceIds.getStringId("gree_image_view_failed_to_download_the_photo")).setPositiveButton(android.R.string.ok, new FinishDialogClickListener(this)).setCancelable(false).show();
    }

    private void openView() {
        PhotoItem item = currentItem();
        // Needs a loaded item and a "view" param; otherwise the tap does nothing.
        if (item != null && this.params.has("view")) {
            try {
                Intent result = new Intent();
                result.putExtra("view", this.params.getString("view"));
                // The result names the view and gives it params with the user id and the id of the
                // shown photo or mood entry.
                result.putExtra("params", new JSONObject().put("user_id", this.userId).put("id", item.id).toString());
                setResult(RESULT_OK, result);
                finish();
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }
    }
}
