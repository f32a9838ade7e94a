package net.talveren.asdk.core.dashboard;

import static net.talveren.asdk.core.dashboard.ImageViewActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ui.ShadowPageWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class ModalActivityTest extends PlatformTest {
  @Test
  public void showsThePageViewsItIsAskedForAndReturnsWhatThePageClosesWith() throws Exception {
    // As DashboardContentFragment opens it for show_modal_view.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class)
        .putExtra("params", "{\"view\":\"spots\",\"title\":\"Spots\",\"button\":\"Done\",\"object\":\"picker\",\"method\":\"done\"}")
        .putExtra("base_url", platform.url() + "/");
    ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
    ShadowPageWebView page = Shadow.extract(activity.webView);
    await(() -> !platform.received("/modal/spots").isEmpty());
    assertEquals("Spots", ((TextView) view(activity, "gree_modal_title")).getText().toString());
    // The body is form-encoded, so the start of the params JSON, {"view":"spots", appears as
    // %7B%22view%22%3A%22spots%22.
    assertTrue(platform.received("/modal/spots").get(0).body.startsWith("params=%7B%22view%22%3A%22spots%22"));
    // The action button evaluates the params' "object" and "method" as a call: "picker" and "done"
    // give "picker.done();".
    view(activity, "gree_modal_action").performClick();
    assertEquals("picker.done();", page.getLastEvaluatedJavascript());

    // The page asks for another view in the modal, then closes it.
    String next = "{\"view\":\"park\",\"title\":\"Park\",\"spot_id\":\"s1\",\"note\":\"\"}";
    page.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "asdkcmd://show_modal_view?" + Uri.encode(next));
    await(() -> !platform.received("/modal/park").isEmpty());
    assertEquals("Park", ((TextView) view(activity, "gree_modal_title")).getText().toString());
    assertTrue(page.clickClose());
    await(activity::isFinishing);

    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    // The result holds the raw params string and each top-level key as its own extra. "note",
    // whose value is an empty string, is left out.
    assertEquals(next, result.getStringExtra("params"));
    assertEquals("park", result.getStringExtra("view"));
    assertEquals("s1", result.getStringExtra("spot_id"));
    assertFalse(result.hasExtra("note"));
  }
}
