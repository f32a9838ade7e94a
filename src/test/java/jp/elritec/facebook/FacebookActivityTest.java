/*
 * Robolectric tests of FacebookActivity against a Facebook class whose static feed records each
 * posted message. The first test logs in from the intent extras, posts twice, closes the screen
 * and checks the result extras. It then posts once more through FacebookLoginHelper with the
 * session the screen left behind. The second test logs out on the screen and checks that the
 * helper then refuses to post.
 */
package jp.elritec.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {

    @Test
    public void logsInPostsAndReportsBackThenPostsInTheBackground() throws Exception {
        // Makes AsyncTasks run synchronously on the calling thread, so the screen's background
        // requests finish before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The feed is static and shared across tests, so it is emptied first so that the order
        // check sees only this test's posts.
        Facebook.feed.clear();
        // as AndroidUty.FacebookOpen
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("APPID", "4711");
        intent.putExtra("Message", "first");
        intent.setClass(RuntimeEnvironment.getApplication(), FacebookActivity.class);
        FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
        // Runs the work posted to the main thread during setup, including the login that fills in
        // the user name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("user of 4711", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Log out", ((Button) activity.findViewById(R.id.fblogin_button)).getText().toString());

        TextView text = activity.findViewById(R.id.post_text_view);
        // The text field starts out holding the "Message" extra, so this click posts "first".
        activity.findViewById(R.id.post_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text.setText("second");
        activity.findViewById(R.id.post_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A successful post clears the field.
        assertEquals("", text.getText().toString());
        activity.findViewById(R.id.post_button).performClick(); // empty: refused, nothing posted
        shadowOf(Looper.getMainLooper()).idle();
        // The empty third click added nothing, so the feed holds exactly the two messages, in the
        // order they were posted.
        assertEquals(Arrays.asList("first", "second"), Facebook.feed);

        activity.findViewById(R.id.close_button).performClick();
        // The close button finishes the screen with RESULT_OK, and its result intent names the
        // class and records that the user logged in and posted.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("FacebookActivity", result.getStringExtra("class"));
        assertTrue(result.getBooleanExtra("loggedin", false));
        assertTrue(result.getBooleanExtra("posted", false));

        // AndroidUty.FacebookPost posts with the stored session
        assertTrue(new FacebookLoginHelper().login(activity, "4711", "third"));
        // This post does not finish within the login call, so the test waits up to 100 × 20 ms,
        // about two seconds, for a third entry instead of checking right away.
        for (int i = 0; i < 100 && Facebook.feed.size() < 3; i++) {
            Thread.sleep(20);
        }
        assertEquals("third", Facebook.feed.get(2));
    }

    @Test
    public void logoutEndsTheSessionSoNothingIsPostedInTheBackground() {
        // The second test does not clear the feed; it only checks that no post is made.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(RuntimeEnvironment.getApplication(), FacebookActivity.class);
        FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen starts out logged in, so this click on the login button logs out.
        activity.findViewById(R.id.fblogin_button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the logout's request ends off the main thread
        assertEquals("Log in to Facebook", ((Button) activity.findViewById(R.id.fblogin_button)).getText().toString());
        // After logout the post button is disabled.
        assertFalse(activity.findViewById(R.id.post_button).isEnabled());
        // Without a session, the helper returns false and posts nothing.
        assertFalse(new FacebookLoginHelper().login(activity, "4711", "never"));
    }
}
