/*
 * Response handler for the photo entries request. Success passes the response as a String to the
 * image viewer's photo loader, and failure of any status shows the viewer's load error.
 */
package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class PhotoEntriesCallback implements ResponseListener {
    final ImageViewActivity activity;

    PhotoEntriesCallback(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override // net.talveren.asdk.core.request.ResponseListener
    public void onSuccess(int statusCode, HeaderIterator headers, Object response) {
        this.activity.onPhotoEntriesLoaded((String) response);
    }

    @Override // net.talveren.asdk.core.request.ResponseListener
    public void onFailure(int statusCode, HeaderIterator headers, String response) {
        this.activity.showLoadError();
    }
}
