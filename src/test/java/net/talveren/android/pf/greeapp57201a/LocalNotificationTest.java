/*
 * Checks that LocalNotification turns an alarm's extras into a posted notification. The
 * notification uses the intent's id and shows the title as its ticker, along with the text and the
 * app icon. It has auto-cancel set, and tapping it opens the activity class passed as "open". The
 * receiver's onReceive is called directly, so no alarm has to fire.
 */
package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void theAlarmsBroadcastShowsTheNotificationThatOpensTheGame() {
        Context context = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(context, LocalNotification.class);
        // The activity to open travels as a Class extra. The last assertion compares that class's
        // name with the component of the content intent's saved intent.
        alarm.putExtra("open", Activity.class);
        alarm.putExtra("title", "SCARESOUL");
        alarm.putExtra("text", "stamina is full");
        alarm.putExtra("id", 3);
        alarm.putExtra("badge", 1);

        new LocalNotification().onReceive(context, alarm);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Shadows.shadowOf(nm).getNotification(3);
        assertEquals("SCARESOUL", n.tickerText.toString());
        assertEquals("stamina is full", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, n.icon);
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Activity.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
