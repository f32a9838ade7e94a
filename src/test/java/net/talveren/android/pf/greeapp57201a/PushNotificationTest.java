package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.parse.Parse;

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

    private void push(String data) {
        new PushNotification().onReceive(context, new Intent().putExtra("com.parse.Data", data));
    }

    @Test
    public void aPushShowsItsTextAndOpensItsUrl() {
        // Parse delivers pushes only once initialized; its server is a closed local port here
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId("scaresoul").server("http://127.0.0.1:1/").build());
        push("{\"text\":\"new event\",\"url\":\"http://127.0.0.1/event\"}");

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
