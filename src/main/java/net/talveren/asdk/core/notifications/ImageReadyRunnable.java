/*
 * Hands a downloaded notification image and its feed key to the save task's ImageListener, if one
 * is set, once posted to the task's Handler.
 */
package net.talveren.asdk.core.notifications;

import android.graphics.Bitmap;

final class ImageReadyRunnable implements Runnable {
	
	NotificationLoader.NotificationSaveTask task;
	Bitmap bitmap;
	String feedKey;
	
	ImageReadyRunnable(NotificationLoader.NotificationSaveTask task, String feedKey, Bitmap bmp) {
		this.task = task;
		this.feedKey = feedKey;
		this.bitmap = bmp;
	}
	
	@Override
	public final void run() {
		if (task.listener != null) {
			task.listener.onBitmapReady(feedKey, bitmap);
		}
    }
}
