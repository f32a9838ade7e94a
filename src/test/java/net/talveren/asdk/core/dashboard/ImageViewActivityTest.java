package net.talveren.asdk.core.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest extends PlatformTest {
  private static final String LIKE = PlatformServer.API + "like/";

  @Test
  public void likesAndUnlikesTheShownPhotoAndReturnsTheViewToLoad() throws Exception {
    signIn(true);
    platform.photos.add(new PlatformServer.Photo("u1", "a1", "p1", "Sea"));
    platform.photos.add(new PlatformServer.Photo("u1", "a1", "p2", "Hill"));
    // As DashboardContentFragment opens it for show_photo_view.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
        .putExtra("params", "{\"user_id\":\"u1\",\"album_id\":\"a1\",\"index\":1,\"view\":\"photo\"}");
    ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    TextView description = view(activity, "gree_image_view_description");
    TextView count = view(activity, "gree_image_view_like_count");
    View like = view(activity, "gree_image_view_like");
    await(() -> "Hill".equals(description.getText().toString()));
    await(() -> activity.getCurrentImageView().imageView.getVisibility() == View.VISIBLE);

    like.performClick();
    await(() -> "1".equals(count.getText().toString()));
    assertTrue(like.isSelected());
    assertTrue(platform.likes.contains("p2/u1/photo"));
    like.performClick();
    await(() -> "0".equals(count.getText().toString()));
    assertFalse(like.isSelected());
    assertEquals("DELETE", platform.received(LIKE).get(1).method);

    platform.fail(LIKE, 500);
    like.performClick();
    await(() -> like.isEnabled());
    platform.fail(LIKE, 0);
    assertFalse(like.isSelected());
    assertEquals(activity.getString(ResourceIds.getStringId("gree_image_view_failed_to_like_the_photo")),
        ShadowToast.getTextOfLatestToast());

    description.performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals("photo", result.getStringExtra("view"));
    assertEquals("{\"user_id\":\"u1\",\"id\":\"p2\"}", result.getStringExtra("params"));
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T view(Activity activity, String name) {
    return (T) activity.findViewById(ResourceIds.getViewId(name));
  }
}
