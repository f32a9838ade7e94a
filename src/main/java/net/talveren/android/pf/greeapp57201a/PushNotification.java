/*
 * Turns an incoming push broadcast into a status-bar notification. onReceive reads the JSON
 * payload from the com.parse.Data extra and takes its optional text and url fields. It builds a
 * notification that opens the url when tapped, posts it, and reports the open intent to Parse
 * analytics.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.parse.ParseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Parse", "onReceive");

        try {
            String data = intent.getExtras().getString("com.parse.Data");
            Log.i("Parse", data);
            JSONObject json = new JSONObject(data);
            String text = null;
            if (json.has("text")) {
                text = json.getString("text");
            }
            String url = null;
            if (json.has("url")) {
                url = json.getString("url");
            }
            Notification notification = new Notification();
            notification.icon = net.talveren.android.pf.greeapp57201a.R.drawable.icon;
            notification.tickerText = text;
            notification.when = System.currentTimeMillis();
            Intent notificationIntent = null;
            // An empty or missing url still gives an ACTION_VIEW intent, just without data.
            if (url != null && url.length() > 0) {
                Uri uri = Uri.parse(url);
                notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                notificationIntent = new Intent(Intent.ACTION_VIEW);
            }
            PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notification.setLatestEventInfo(context, context.getString(R.string.app_name), text, pi);
            // Auto-cancel removes the notification once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new push replace the previous notification instead of
            // stacking.
            mNotificationManager.notify(0, notification);
            ParseAnalytics.trackAppOpened(notificationIntent);
        } catch (JSONException e) {
            Log.e("Parse", e.getMessage(), e);
        }
    }
}
