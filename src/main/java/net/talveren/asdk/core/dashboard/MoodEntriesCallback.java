/*
 * Response handler for the mood entries request. Success hands the response, cast to a String, to
 * the image viewer, and any failure shows its load error whatever the status code.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class MoodEntriesCallback implements ResponseListener {
    final ImageViewActivity activity;

    MoodEntriesCallback(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override // net.talveren.asdk.core.request.ResponseListener
    public void onSuccess(int statusCode, HeaderIterator headers, Object response) {
        this.activity.onMoodEntriesLoaded((String) response);
    }

    @Override // net.talveren.asdk.core.request.ResponseListener
    public void onFailure(int statusCode, HeaderIterator headers, String response) {
        this.activity.showLoadError();
    }
}
