package net.talveren.asdk.core.notifications.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.talveren.asdk.core.util.AppConfig;

/**
 * Registers the device with Google's push service for the sender of the setting
 * pushNotificationSenderId; without the setting nothing is registered.
 */
public final class PushRegistration {
  public static void register(Context context) {
    // A missing setting leaves the device unregistered, and no error is reported.
    String senderId = AppConfig.get("pushNotificationSenderId");
    if (senderId == null) {
      return;
    }
    // The PendingIntent wraps an empty Intent. It only tells the push service which app is
    // registering.
    Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER")
        .setPackage("com.google.android.gsf")
        .putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0))
        .putExtra("sender", senderId);
    context.startService(intent);
  }
}
