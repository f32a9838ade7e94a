/*
 * Preview loader callback that places a loaded bitmap and its file path into the posting screen's
 * currently selected image slot.
 */
package net.talveren.asdk.core.dashboard;

final class ImageLoadedCallback implements PreviewLoader.Callback {
    final PostingActivityBase activity;

    ImageLoadedCallback(PostingActivityBase activity) {
        this.activity = activity;
    }

    @Override // net.talveren.asdk.core.dashboard.PreviewLoader.Callback
    public void onLoaded(PreviewLoader.BitmapTask task) {
        this.activity.setImage(task.bitmap, task.path, this.activity.imageSlot);
    }
}
