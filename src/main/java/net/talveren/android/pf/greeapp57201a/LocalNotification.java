/*
 * Turns a broadcast carrying a title, text, id and activity class into a status-bar notification
 * that opens that activity when tapped and clears itself.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalNotification extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras returns null when the intent has no extras, so senders must always attach
		// them.
		Bundle bundle = intent.getExtras();
		String title = bundle.getString("title");
		String text = bundle.getString("text");
		int id = bundle.getInt("id");
		int badge = bundle.getInt("badge");

		Notification n = new Notification();
		n.icon = R.drawable.icon;

		n.tickerText = title;
		n.number = 1;
		n.when = System.currentTimeMillis();

		// The open extra must be the Class object of the activity to launch.
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(
				context, (Class<?>) bundle.getSerializable("open")), 0);

		n.setLatestEventInfo(context, title, text, pi);
		n.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the earlier notification instead of adding
		// another.
		nm.notify(id, n);
	}
}
