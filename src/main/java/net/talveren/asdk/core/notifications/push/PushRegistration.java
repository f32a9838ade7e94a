package net.talveren.asdk.core.notifications.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.talveren.asdk.core.util.AppConfig;

/**
 * Registers the device for push notifications with the sender set as pushNotificationSenderId.
 */
public final class PushRegistration {
	public static void register(Context context) {
		String sender = AppConfig.getString("pushNotificationSenderId", null);
		// Without a sender the app takes no push notifications.
		if (sender == null) {
			return;
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", sender);
		context.startService(intent);
	}
}
