/*
 * Carries one downloaded bitmap and its feed key from the image task to the thread of that task's
 * handler; when run, it hands both to the task's listener if one is set.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.graphics.Bitmap;

final class ImageUpdateRunnable implements Runnable {
    final NotificationAdapter.ImageLoadTask task;
    final String feedKey;
    final Bitmap bitmap;

    ImageUpdateRunnable(NotificationAdapter.ImageLoadTask task, String feedKey, Bitmap bitmap) {
        this.task = task;
        this.feedKey = feedKey;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (task.listener != null) {
            task.listener.onBitmapReady(feedKey, bitmap);
        }
    }
}
