/*
 * Checks the static helpers of GreeWebViewUtil under Robolectric, with ShadowPageWebView fetching
 * dialog pages from the test platform. A dialog opened from a URL reports its actions to a
 * listener and keeps what the page closed it with. The launch helpers start view intents, and the
 * share, invite and request handlers pass each message's what and obj to their listeners. Queued
 * work runs only when the main looper is idled, so each step is followed by an idle before its
 * results are checked.
 */
package net.talveren.asdk.core.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.talveren.asdk.core.PlatformTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class GreeWebViewUtilTest extends PlatformTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void webViewDialogReportsItsOpeningAndClosingWithThePageData() throws Exception {
    signIn(true);
    List<Integer> actions = new ArrayList<Integer>();
    // Without a "URL" no dialog is made and the listener hears nothing, since actions later holds
    // only the two events of the second dialog.
    assertNull(GreeWebViewUtil.showWebViewDialog(activity, new JSONObject(), actions::add));
    WebViewDialog dialog = GreeWebViewUtil.showWebViewDialog(activity,
        new JSONObject().put("URL", platform.url() + "/dialog/page"), actions::add);
    shadowOf(getMainLooper()).idle();

    assertTrue(((ShadowPageWebView) Shadow.extract(dialog.getWebView())).clickClose());
    shadowOf(getMainLooper()).idle();
    assertEquals(Arrays.asList(2, 3), actions);
    assertEquals("{\"data\":{}}", dialog.getReturnData().toString());
  }

  @Test
  public void commandAddressOpensInAnotherApplication() throws Exception {
    GreeWebViewUtil.launchNativeApplication(activity, new JSONObject().put("URL", "greeapp57201://start"));
    // getNextStartedActivity takes the intents in start order, so each one is read right after its
    // launch.
    Intent app = shadowOf(activity).getNextStartedActivity();
    GreeWebViewUtil.launchNativeBrowser(activity, new JSONObject().put("URL", "http://127.0.0.1/news"));
    Intent browser = shadowOf(activity).getNextStartedActivity();

    assertEquals(Intent.ACTION_VIEW, app.getAction());
    assertEquals("greeapp57201://start", app.getDataString());
    assertEquals("http://127.0.0.1/news", browser.getDataString());
  }

  @Test
  public void dialogHandlersHandEachEventAndItsDataToTheirListener() {
    List<String> actions = new ArrayList<String>();
    Handler[] handlers = {
        new ShareDialogHandler((type, data) -> actions.add("share " + type + " " + data)),
        new InviteDialogHandler((type, data) -> actions.add("invite " + type + " " + data)),
        new RequestDialogHandler((type, data) -> actions.add("request " + type + " " + data))};
    for (Handler handler : handlers) {
      // A message with no obj reaches the listener with data null; one with an obj passes it on as
      // the data.
      handler.obtainMessage(1).sendToTarget();
      handler.obtainMessage(2, "{}").sendToTarget();
    }
    shadowOf(getMainLooper()).idle();

    assertEquals(Arrays.asList("share 1 null", "share 2 {}", "invite 1 null", "invite 2 {}",
        "request 1 null", "request 2 {}"), actions);
  }
}
