/*
 * Sends push broadcasts into the application and checks the notification they produce. A JSON
 * payload with text and a url shows that text under the app's title, and tapping it opens the url
 * in a view intent. A payload that is not JSON posts nothing.
 */
package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager nm =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A push as Parse hands it to the application (its PushRouter). */
    private void push(String data) {
        // setPackage keeps the broadcast inside this app. Idling the main looper then runs the
        // receiver before the checks.
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
               .putExtra("com.parse.Data", data));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushShowsItsTextAndOpensItsUrl() {
        push("{\"text\":\"new event\",\"url\":\"http://127.0.0.1/event\"}");

        // The push's notification is posted under id 0.
        Notification n = Shadows.shadowOf(nm).getNotification(0);
        assertEquals("new event", n.tickerText.toString());
        assertEquals("SCARESOUL", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/event", open.getDataString());
    }

    @Test
    public void aPushThatIsNoJsonShowsNothing() {
        push("not json");

        assertEquals(0, Shadows.shadowOf(nm).size());
    }
}
