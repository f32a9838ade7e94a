/*
 * Drives AndroidUty's static calls against a Main started by MainTest.start() and checks their
 * effects on the platform through Robolectric shadows: started activities, the clipboard, alarms,
 * dialogs, web views and toasts. Many calls post their work to the UI thread, so a test idles the
 * main looper before it asserts. Screens that Main starts for a result are built from the recorded
 * intent by opened. closeWithBack presses back on such a screen and hands its result to Main by
 * hand, after which the AndroidUty query methods report how the screen ended.
 */
package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.TimeZone;

import jp.elritec.NoticeKit.ResourceIds;
import jp.elritec.twitter.TwitterActivity;
import jp.elritec.twitter.TwitterActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Config applies LoadingSoundPool as a shadow in every test of this class, and every test here
 * starts Main.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingSoundPool.class)
public class AndroidUtyTest {

    /**
     * Runs every task queued on the main looper; UI-thread work posted by AndroidUty is only
     * visible after this.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void urlClipboardAndIndicatorAreHandedToTheUiThread() throws Exception {
        Main main = MainTest.start().get();
        // The private-looking mTopFrame field is read by reflection; the test treats it as the
        // view that ShowIndicator and HideIndicator make visible or gone.
        View indicator = ReflectionHelpers.getField(main, "mTopFrame");

        // All three calls only queue work, so the single idle below runs them together.
        AndroidUty.OpenURL("http://127.0.0.1/help");
        AndroidUty.setClipboard("friend code 42");
        AndroidUty.ShowIndicator();
        idle();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        assertEquals("http://127.0.0.1/help", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("friend code 42", clipboard.getText().toString());
        assertEquals(View.VISIBLE, indicator.getVisibility());

        AndroidUty.HideIndicator();
        idle();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void theAffiliateAdShowsWhereAskedAndHidesAndLinkageValuesAreKept() throws Exception {
        Main main = MainTest.start().get();
        // The ad is found by searching the whole window from the decor view, and it starts hidden.
        com.google.ads.AdView ad = findAd(main.getWindow().getDecorView());
        assertEquals(View.INVISIBLE, ad.getVisibility());

        AndroidUty.AffiliateShow(1);
        idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // With argument 1 the ad sits at the bottom, centred horizontally.
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, ad.getGravity());
        AndroidUty.AffiliateHide();
        idle();
        assertEquals(View.INVISIBLE, ad.getVisibility());

        AndroidUty.AppliLinkageSetValue("stage", 12);
        assertEquals(12, AndroidUty.AppliLinkageGetValue("stage"));
        // A key that was never set reads back as 0, not as an error.
        assertEquals(0, AndroidUty.AppliLinkageGetValue("coins"));
    }

    /**
     * Depth-first search in child order; returns the first AdView met, or null when the tree holds
     * none.
     */
    private static com.google.ads.AdView findAd(View view) {
        if (view instanceof com.google.ads.AdView) {
            return (com.google.ads.AdView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                com.google.ads.AdView found = findAd(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNotificationIsScheduledForLocalNotificationAndCancelledAgain() throws Exception {
        Main main = MainTest.start().get();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Texts go in as SJIS bytes; each entry adds one alarm, so two entries give two.
        AndroidUty.NotificationEntry("stamina is full".getBytes("SJIS"), null, 600, 1);
        AndroidUty.NotificationEntry("a new event".getBytes("SJIS"), null, 900, 1);

        assertEquals(2, Shadows.shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).peekNextScheduledAlarm();
        // The PendingIntent's saved intent shows what the alarm will deliver: the
        // LocalNotification component, the text decoded back from SJIS and Main.class as the
        // screen to open.
        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotification.class.getName(), fired.getComponent().getClassName());
        assertEquals("stamina is full", fired.getStringExtra("text"));
        assertEquals(Main.class, fired.getSerializableExtra("open"));

        // One cancel removes every alarm that NotificationEntry scheduled.
        AndroidUty.NotificationCancel();
        assertEquals(0, Shadows.shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void deviceFacts() throws Exception {
        Main main = MainTest.start().get();
        // Robolectric reports an active network by default; clearing it with null makes the check
        // false.
        assertTrue(AndroidUty.IsNetworkConnection());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AndroidUty.IsNetworkConnection());

        TimeZone device = TimeZone.getDefault();
        // With the default zone forced to UTC the expected difference is -9 × 3600 = -32400
        // seconds; the device zone is put back so later code sees it again.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals(-9 * 3600, AndroidUty.GetTimeDiff());
        TimeZone.setDefault(device);

        // The 32-byte buffer holds the 32 hex characters of a 16-byte MD5 digest as ASCII, and the
        // count 3 limits the input to "abc".
        byte[] md5 = new byte[32];
        byte[] src = "abcdef".getBytes("UTF-8");
        SignedInMain.gl(() -> AndroidUty.CalcMD5(md5, src, 3)); // its first 3 bytes
        assertArrayEquals("900150983cd24fb0d6963f7d28e17f72".getBytes("UTF-8"), md5);

        // The test app's own package is installed; a name that is not installed gives false.
        assertTrue(AndroidUty.ExistsAppli(main.getPackageName()));
        assertFalse(AndroidUty.ExistsAppli("com.example.absent"));
    }

    @Test
    public void theExitDialogEndsTheGameOnOkAndResumesOnCancel() throws Exception {
        Main main = MainTest.start().get();
        // Title, message and button texts are passed as SJIS bytes and come back decoded in the
        // dialog.
        AndroidUty.OpenExitConfirmDialog("終了".getBytes("SJIS"), "終了しますか?".getBytes("SJIS"),
                "OK".getBytes("SJIS"), "NG".getBytes("SJIS"));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("終了しますか?", Shadows.shadowOf(dialog).getMessage().toString());
        // The negative button leaves the game running; the positive one below makes Main finish.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        AndroidUty.OpenExitConfirmDialog("終了".getBytes("SJIS"), "終了しますか?".getBytes("SJIS"),
                "OK".getBytes("SJIS"), "NG".getBytes("SJIS"));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theNoticeOpensAtTheNoticeAddressAndHandsBackTheLinkTapped() throws Exception {
        // The notice address comes from this property while Main starts and NoticeOpen runs, and
        // it is cleared after the idle; the page loaded is that base followed by "top_and_jp.php".
        System.setProperty("notice.url", "http://127.0.0.1:8/act/notice/");
        MainTest.start();
        AndroidUty.NoticeOpen(false, 0, null, false);
        idle();
        System.clearProperty("notice.url");

        WebView page = ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.webViewId);
        assertEquals("http://127.0.0.1:8/act/notice/top_and_jp.php", Shadows.shadowOf(page).getLastLoadedUrl());
        // Loading an applink URL through the page's client stands in for a tap on a link, and
        // NoticeResult then returns the id from it, here 5.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "applink://id=5");
        assertEquals(5, AndroidUty.NoticeResult());
    }

    /** The screen Main started for a result. */
    private static Activity opened(Main main) throws Exception {
        // Takes and removes the next intent started for a result, then builds and sets up the
        // activity class its component names, so each call matches one open.
        Intent opened = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
    }

    private static void closeWithBack(Main main) throws Exception {
        closeWithBack(main, opened(main));
    }

    /** Closes the screen with back, and hands its result to Main. */
    private static void closeWithBack(Main main, Activity screen) throws Exception {
        // The original intent is kept so that receiveResult can route the result to Main's
        // onActivityResult; back is sent as a down and an up event.
        Intent opened = screen.getIntent();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(main).receiveResult(opened, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    @Test
    public void theGameIdTwitterAndFacebookScreensReportTheirEnd() throws Exception {
        Main main = MainTest.start().get();
        // Created here, the log reads only the native lines written from this point on.
        EngineLog engine = new EngineLog();
        AndroidUty.GameIDOpen(1, 7);
        closeWithBack(main);
        // The 1 and 7 given to GameIDOpen come back in the result, with -1 and an empty text for a
        // screen left with back.
        assertEquals("AndroidUty.ResultGameID(-1, 1, , 7)", engine.next("AndroidUty.ResultGameID"));
        assertTrue(AndroidUty.GameIDIsClosed());

        AndroidUty.TwitterOpen("key", "secret", "hello".getBytes("SJIS"));
        // While the screen is open it is not closed; back closes it without a post.
        assertFalse(AndroidUty.TwitterIsClosed());
        closeWithBack(main);
        assertTrue(AndroidUty.TwitterIsClosed());
        assertFalse(AndroidUty.TwitterIsPosted());

        // AsyncTasks run at once on the calling thread, so the post attempt ends inside
        // performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AndroidUty.FacebookOpen("app", "secret", new byte[0]);
        assertFalse(AndroidUty.FacebookIsClosed());
        Activity facebook = opened(main);
        int toasts = ShadowToast.shownToastCount();
        facebook.findViewById(jp.elritec.facebook.R.id.post_button).performClick(); // empty: refused
        idle();
        // An unchanged toast count shows that the empty post raised no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
        closeWithBack(main, facebook);
        assertTrue(AndroidUty.FacebookIsClosed());
        assertFalse(AndroidUty.FacebookIsPosted());
        assertFalse(SignedInMain.gl(AndroidUty::FacebookIsLogin));
    }

    @Test
    public void twitterIsLoggedInWhileItsSessionIsStoredAndARefusedPostIsNoPost() throws Exception {
        // The Twitter setup runs before Main starts and before the screen opens.
        TwitterActivityTest.server();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Main main = MainTest.start().get();
        AndroidUty.TwitterOpen("key", "secret", new byte[0]);
        TwitterActivity screen = (TwitterActivity) opened(main);
        // The login state follows the stored session: false before logIn, true after it.
        assertFalse(SignedInMain.gl(AndroidUty::TwitterIsLogin));
        TwitterActivityTest.logIn(screen);
        assertTrue(SignedInMain.gl(AndroidUty::TwitterIsLogin));

        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(jp.elritec.twitter.R.id.postButton).performClick(); // empty: the server refuses it
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        closeWithBack(main, screen);
        assertFalse(AndroidUty.TwitterIsPosted());

        AndroidUty.TwitterOpen("key", "secret", new byte[0]);
        opened(main).findViewById(jp.elritec.twitter.R.id.loginButton).performClick(); // logs out
        assertFalse(SignedInMain.gl(AndroidUty::TwitterIsLogin));
        // Removes every twitter4j.* system property so later tests in the same JVM don't see them.
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("twitter4j."));
    }
}
