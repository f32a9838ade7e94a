/*
 * Drives the picture command of a page on Robolectric, from the choice dialog to the script that
 * answers the page. A PreviewLoader opens its dialog for the page's command interface, and the
 * test checks that item 1 starts a gallery pick. The test then runs ImagePreviewActivity by hand
 * with a picture and passes its result intent back to the loader. The loader must then call the
 * page's callback with the encoded picture. A second test starts the preview screen with no
 * picture.
 */
package net.talveren.asdk.core.dashboard;

import static net.talveren.asdk.core.dashboard.ImageViewActivityTest.view;
import static net.talveren.asdk.core.dashboard.PostingActivityTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import net.talveren.asdk.core.ui.CommandInterfaceWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
  @Test
  public void takePhotoPicksAPicturePreviewsItAndAnswersThePageWithIt() throws Exception {
    Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
    CommandInterfaceWebView page = new CommandInterfaceWebView(dashboard);
    PreviewLoader loader = new PreviewLoader(dashboard);
    // The "callback" value becomes the name of the function in the evaluated script, so "got" here
    // is checked as "got(...)" at the end.
    loader.showCommandDialog(page.getCommandInterface(), new JSONObject("{\"callback\":\"got\",\"preview\":true}"));
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    Intent pick = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // The same pick must also be recorded as started for a result, with request code 376.
    assertEquals(376, shadowOf(dashboard).getNextStartedActivityForResult().requestCode);

    // The dashboard previews the picked picture as it does for gree_request_code_get_image_with_preview.
    Uri picture = Uri.fromFile(png(new File(dashboard.getCacheDir(), "pick.png")));
    // The preview takes its picture from the "uri" extra.
    Intent intent = new Intent(dashboard, ImagePreviewActivity.class).putExtra("uri", picture);
    ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
    // OK finishes with the same Uri as the result's data, which is the form the loader is then
    // handed.
    view(preview, "gree_button_ok").performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    assertEquals(picture, shadowOf(preview).getResultIntent().getData());

    loader.handlePickedImage(page.getCommandInterface(), shadowOf(preview).getResultIntent());
    String script = shadowOf(page).getLastEvaluatedJavascript();
    // The image is matched as characters of the base64 alphabet, plus the escaped two-character
    // "\n" sequences that a JSON string may hold.
    assertTrue(script, script.matches("got\\(\\{\"image\":\"[A-Za-z0-9+/=\\\\n]+\"\\}\\);"));

    loader.showCommandDialog(page.getCommandInterface(), new JSONObject("{\"callback\":\"none\"}"));
    // Item 2 answers the callback with an empty object and no "image" key.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    assertEquals("none({});", shadowOf(page).getLastEvaluatedJavascript());
  }

  @Test
  public void previewWithoutAPictureOffersOnlyCancel() {
    // The activity is built without an intent, so there is no "uri": OK is hidden, and cancel
    // yields RESULT_CANCELED.
    ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
    assertEquals(View.GONE, view(preview, "gree_button_ok").getVisibility());
    view(preview, "gree_button_cancel").performClick();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
  }
}
