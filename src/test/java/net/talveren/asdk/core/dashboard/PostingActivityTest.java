/*
 * Tests the two posting screens. PostingActivity is opened with emoji and a photo, and
 * PostingMultipleActivity with a required title and three photo slots. png writes a small real
 * image, and pickPicture answers the gallery pick; both are shared with ImagePreviewActivityTest.
 * Results are read from the result intent and from the "GGP_DASHBOARD" shared preferences. There,
 * each picked picture's path is kept under "image" plus its zero-based slot, so slot 3 is stored
 * as image2.
 */
package net.talveren.asdk.core.dashboard;

import static net.talveren.asdk.core.dashboard.ImageViewActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PostingActivityTest {
  private final Context APP = RuntimeEnvironment.getApplication();

  /**
   * Creates the parent directories, then writes a 6 by 4 RGB PNG through desktop ImageIO. The file
   * is returned so calls can be nested.
   */
  static File png(File file) throws IOException {
    file.getParentFile().mkdirs();
    ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", file);
    return file;
  }

  /** Chooses item 1 (a gallery picture) in the picker and answers the gallery with a file. */
  static void pickPicture(Activity activity, File picture) {
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    Intent pick = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // Delivers the file's Uri as the pick's data with RESULT_OK, as a gallery would answer.
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
  }

  @Test
  public void postsTheTextWithAnEmojiAndAPictureButNotAnEmptyText() throws Exception {
    // The palette's pictures are read from the app's "emoji" directory; the file name 7 matches
    // the id clicked below.
    png(new File(APP.getDir("emoji", 0), "0/7.png"));
    // As DashboardContentFragment opens it for show_input_view.
    Intent intent = new Intent(APP, PostingActivity.class).putExtra("callback", "posted")
        .putExtra("title", "Diary").putExtra("usePhoto", true).putExtra("useEmoji", true);
    PostingActivity activity = Robolectric.buildActivity(PostingActivity.class, intent).setup().get();
    View post = view(activity, "gree_posting_post");
    // Post starts disabled while the text is empty.
    assertFalse(post.isEnabled());

    view(activity, "gree_posting_emoji").performClick();
    assertEquals(View.VISIBLE, activity.emojiPalette.getVisibility());
    EditText text = view(activity, "gree_posting_text");
    text.setText("Hi ");
    // Putting the caret at 3 places the emoji after "Hi ".
    text.setSelection(3);
    GridView emoji = view(activity, "gree_palette_grid");
    // The arguments are view, position 0 and id 7. The result text later shows the span written
    // back as <emoji id="7">.
    emoji.performItemClick(null, 0, 7);
    ImageSpan emojiSpan = text.getText().getSpans(0, text.length(), ImageSpan.class)[0];
    // The span's bitmap must still be usable after being inserted.
    assertFalse(((BitmapDrawable) emojiSpan.getDrawable()).getBitmap().isRecycled());
    view(activity, "gree_palette_keyboard").performClick();
    assertEquals(View.GONE, activity.emojiPalette.getVisibility());

    view(activity, "gree_imageButton").performClick();
    // The picked picture fills image1, the first slot shown.
    pickPicture(activity, png(new File(APP.getCacheDir(), "beach.png")));
    assertEquals(View.VISIBLE, view(activity, "gree_posting_image1").getVisibility());
    assertTrue(post.isEnabled());
    post.performClick();

    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals("Hi <emoji id=\"7\">", result.getStringExtra("text"));
    assertEquals("posted", result.getStringExtra("callbackId"));
    SharedPreferences prefs = APP.getSharedPreferences("GGP_DASHBOARD", 0);
    // The stored path is a copy of the picture. Its file name, appended to
    // ImageProvider.CONTENT_URI, must open to at least one byte.
    String path = prefs.getString("image0", null);
    // The picture's copy is served by the image provider.
    try (InputStream in = APP.getContentResolver().openInputStream(
        Uri.withAppendedPath(ImageProvider.CONTENT_URI, new File(path).getName()))) {
      assertTrue(in.read() >= 0);
    }
  }

  @Test
  public void formAsksForItsRequiredTitleAndFillsTheSlotTapped() throws Exception {
    Intent intent = new Intent(APP, PostingMultipleActivity.class).putExtra("callback", "formed")
        .putExtra("titlelabel", "Title").putExtra("titleRequired", true).putExtra("usePhoto", true)
        .putExtra("photoCount", 3).putExtra("value", "Text");
    PostingMultipleActivity activity =
        Robolectric.buildActivity(PostingMultipleActivity.class, intent).setup().get();
    View post = view(activity, "gree_posting_post");
    assertFalse(post.isEnabled());
    assertEquals(View.GONE, view(activity, "gree_posting_image4").getVisibility());

    // Only the tapped slot is filled: slot 3 is saved as image2, and image0 stays unset.
    view(activity, "gree_posting_image3").performClick();
    pickPicture(activity, png(new File(APP.getCacheDir(), "hill.png")));
    ((EditText) view(activity, "gree_posting_title")).setText("Walk");
    post.performClick();

    Intent result = shadowOf(activity).getResultIntent();
    assertEquals("Walk", result.getStringExtra("title"));
    assertEquals("Text", result.getStringExtra("text"));
    SharedPreferences prefs = APP.getSharedPreferences("GGP_DASHBOARD", 0);
    assertTrue(prefs.contains("image2"));
    assertFalse(prefs.contains("image0"));
  }
}
