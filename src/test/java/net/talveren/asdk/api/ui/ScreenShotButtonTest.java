/*
 * Checks that the screenshot button, placed over a SurfaceView in a plain Activity, opens
 * ScreenShotDialog and posts the screen image to the platform server's /dialog/share when pressed,
 * and that with no active network a second press shows only a toast. PlatformTest supplies the
 * server and the signed-in user. ShadowPageWebView stands in for the page web view, and native
 * graphics mode makes bitmap copies run as they would on a device.
 */
package net.talveren.asdk.api.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import net.talveren.android.pf.greeapp57201a.R;
import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ui.ShadowPageWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps copied as a device copies them
public class ScreenShotButtonTest extends PlatformTest {
  /**
   * Over a game surface, as the game places the button and SetScrShotBtn shows it: a press shares
   * the screen; offline it shows the error toast instead.
   */
  @Test
  public void pressSharesTheScreenOrTellsItIsOffline() {
    // The AuthService proxy answers true to every boolean call, so the button acts for an
    // authorized user.
    signIn(true);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    // The SurfaceView is added before the button is inflated into the same root, so the button
    // lies over a game surface.
    root.addView(new SurfaceView(activity));
    activity.getLayoutInflater().inflate(R.layout.gree_screenshot_button, root);
    activity.setContentView(root);
    // Runs the layout work posted to the main looper before the button is looked up.
    shadowOf(getMainLooper()).idle();
    View button = activity.findViewById(R.id.gree_screenshot_button);
    // Going through GONE and then VISIBLE triggers a real visibility change, as the game's show
    // call does, rather than relying on the state the view had when inflated.
    button.setVisibility(View.GONE);
    button.setVisibility(View.VISIBLE);

    button.performClick();
    shadowOf(getMainLooper()).idle();
    assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenShotDialog);
    // The body must begin with the app id 57201 and URL-encoded image data.
    String posted = platform.received("/dialog/share").get(0).body;
    assertTrue(posted, posted.startsWith("app_id=57201&image=%2F9j%2F"));

    ConnectivityManager connectivity =
        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network info, the connectivity manager reports the device as offline.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    button.performClick();
    shadowOf(getMainLooper()).idle();
    assertNotNull(ShadowToast.getLatestToast());
    // The count stays at 1, so the offline press posted nothing.
    assertEquals(1, platform.received("/dialog/share").size());
  }
}
