/*
 * Checks that SubBrowserActivity loads the "url" extra in its web view and loads a second url
 * delivered to the same instance as a new intent. It also checks that the activity finishes when
 * close is clicked. open builds the intent with FLAG_ACTIVITY_REORDER_TO_FRONT, which brings a
 * running instance forward instead of starting another.
 */
package net.talveren.asdk.core.dashboard;

import static net.talveren.asdk.core.dashboard.ImageViewActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubBrowserActivityTest {
  /** As DashboardContentFragment opens it for open_external_view. */
  private static Intent open(String url) {
    return new Intent(RuntimeEnvironment.getApplication(), SubBrowserActivity.class)
        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("url", url);
  }

  @Test
  public void loadsThePageItIsOpenedWithAndClosesOnClose() {
    ActivityController<SubBrowserActivity> controller =
        Robolectric.buildActivity(SubBrowserActivity.class, open("http://127.0.0.1:9/help")).setup();
    SubBrowserActivity activity = controller.get();
    WebView webView = view(activity, "gree_sub_browser_webview");
    assertEquals("http://127.0.0.1:9/help", shadowOf(webView).getLastLoadedUrl());

    // newIntent reaches the same activity, and the same web view object must show the new url.
    controller.newIntent(open("http://127.0.0.1:9/terms"));
    assertEquals("http://127.0.0.1:9/terms", shadowOf(webView).getLastLoadedUrl());
    view(activity, "gree_sub_browser_close").performClick();
    assertTrue(activity.isFinishing());
  }
}
