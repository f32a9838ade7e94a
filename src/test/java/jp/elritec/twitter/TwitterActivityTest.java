/*
 * Robolectric tests of TwitterActivity and its TwitterLogin page against one TwitterServer shared
 * by the whole run. logIn drives the OAuth round trip by hand. It clicks login, starts the
 * TwitterLogin activity that login requested, fetches its authorization address without following
 * redirects, and passes the redirect target to the page's WebViewClient as a finished page. It
 * then hands the page's result back to the screen. Tests then check the user name, the posts the
 * server recorded, the result intent, restoring the session and logging out. AsyncTasks run
 * inline, and after every test each twitter4j.* system property is removed.
 */
package jp.elritec.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.twitter.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest {
    /**
     * Static, and created once per run by server(), so every test uses the same server and the
     * same authorization address.
     */
    private static TwitterServer server;

    /** The Twitter stand-in, one for the whole run: twitter4j keeps the authorization address it reads first. */
    public static TwitterServer server() throws IOException {
        if (server == null) {
            server = new TwitterServer("Aoi");
        }
        // Reapplied on every call because stopServer removes all twitter4j.* system properties
        // after each test.
        server.useForTwitter4j();
        return server;
    }

    @Before
    public void startServer() throws Exception {
        server();
        // Runs AsyncTasks synchronously, so OAuth and post requests end before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // Only the system properties are cleared; the shared server keeps running for the next
        // test.
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("twitter4j."));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in on the screen's login button, through the stand-in's authorization page. */
    public static void logIn(TwitterActivity activity) throws Exception {
        activity.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login click started TwitterLogin for a result; the intent it used is taken here and
        // launched by hand.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        TwitterLogin page = Robolectric.buildActivity(TwitterLogin.class, login.intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // the authorization page approves and redirects to the callback, as the browser would follow it
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // The redirect must not be followed, so that its Location header, the callback address,
        // can be read.
        authorize.setInstanceFollowRedirects(false);
        // The callback address is passed as the finished page, which makes the page finish with
        // its result.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, authorize.getHeaderField("Location"));
        assertTrue(page.isFinishing());
        // Hands the finished page's result code and intent to the screen, as the system would, and
        // idles the looper so the screen can complete the login.
        shadowOf(activity).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logsInThroughOAuthPostsAndReportsBack() throws Exception {
        // as AndroidUty.TwitterOpen
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("APPKEY", "consumer-key");
        intent.putExtra("SECRET", "consumer-secret");
        intent.putExtra("Message", "first");
        intent.setClass(RuntimeEnvironment.getApplication(), TwitterActivity.class);
        TwitterActivity activity = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
        // Before login the counter reads "135" and posting is disabled.
        assertEquals("135", text(activity, R.id.counter));
        assertFalse(activity.findViewById(R.id.postButton).isEnabled());

        logIn(activity);
        // The user name comes from the name the server was created with, "Aoi".
        assertEquals("Aoi", text(activity, R.id.userName));
        assertEquals("Log out", text(activity, R.id.loginButton));

        // The first click posts the "Message" extra. The field is then set to "second" and posted,
        // and a third click posts the now-empty field.
        activity.findViewById(R.id.postButton).performClick();
        ((TextView) activity.findViewById(R.id.messageField)).setText("second");
        activity.findViewById(R.id.postButton).performClick();
        activity.findViewById(R.id.postButton).performClick(); // empty: the server refuses it
        shadowOf(Looper.getMainLooper()).idle();
        // The server recorded exactly the two non-empty posts, in order.
        assertEquals(Arrays.asList("first", "second"), server.statuses());

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("TwitterActivity", result.getStringExtra("class"));
        assertTrue(result.getBooleanExtra("loggedin", false));
        assertTrue(result.getBooleanExtra("posted", false));

        // opened again: the stored session is restored, so this visit reports no new login; logout ends it
        TwitterActivity again = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aoi", text(again, R.id.userName));
        again.findViewById(R.id.loginButton).performClick();
        // Logout updates the button label and disables posting at once, without idling the looper.
        assertEquals("Log in to Twitter", ((Button) again.findViewById(R.id.loginButton)).getText().toString());
        assertFalse(again.findViewById(R.id.postButton).isEnabled());
    }

    @Test
    public void aCallbackWithoutQueryEndsTheLoginPageLoggedOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterActivity.class);
        intent.putExtra("APPKEY", "consumer-key");
        intent.putExtra("SECRET", "consumer-secret");
        TwitterActivity activity = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
        activity.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        TwitterLogin page = Robolectric.buildActivity(TwitterLogin.class, login.intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // A callback without a query ends the login page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "jp.elritec.twitter://twitter.oauth"); // cancelled
        assertTrue(page.isFinishing());
        shadowOf(activity).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The screen stays logged out after receiving that result.
        assertEquals("Log in to Twitter", text(activity, R.id.loginButton));
    }
}
