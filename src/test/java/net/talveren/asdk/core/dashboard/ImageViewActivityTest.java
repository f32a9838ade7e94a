package net.talveren.asdk.core.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest extends PlatformTest {
  /**
   * platform.received(LIKE) lists the requests made under this path in the order they arrived.
   */
  private static final String LIKE = PlatformServer.API + "like/";

  /** The screen on the second of two photos, once it shows. */
  private static ImageViewActivity openOnHill() throws Exception {
    signIn(true);
    platform.photos.add(new PlatformServer.Photo("u1", "a1", "p1", "Sea"));
    platform.photos.add(new PlatformServer.Photo("u1", "a1", "p2", "Hill"));
    // As DashboardContentFragment opens it for show_photo_view.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
        .putExtra("params", "{\"user_id\":\"u1\",\"album_id\":\"a1\",\"index\":1,\"view\":\"photo\"}");
    ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    TextView description = view(activity, "gree_image_view_description");
    await(() -> "Hill".equals(description.getText().toString()));
    // The tests act on the current image view, so waiting on the description text alone is not
    // enough.
    await(() -> activity.getCurrentImageView().imageView.getVisibility() == View.VISIBLE);
    return activity;
  }

  @Test
  public void likesAndUnlikesTheShownPhotoAndReturnsTheViewToLoad() throws Exception {
    ImageViewActivity activity = openOnHill();
    TextView description = view(activity, "gree_image_view_description");
    TextView count = view(activity, "gree_image_view_like_count");
    View like = view(activity, "gree_image_view_like");

    // The first click likes the photo: the count goes to 1, the button is selected, and the server
    // records the like keyed by photo id, user id and view, "p2/u1/photo".
    like.performClick();
    await(() -> "1".equals(count.getText().toString()));
    assertTrue(like.isSelected());
    assertTrue(platform.likes.contains("p2/u1/photo"));
    // The second click unlikes it, and the second request under LIKE must use DELETE.
    like.performClick();
    await(() -> "0".equals(count.getText().toString()));
    assertFalse(like.isSelected());
    assertEquals("DELETE", platform.received(LIKE).get(1).method);

    // With the server answering 500, the click must leave the button unselected and toast the
    // failure text. fail(LIKE, 0) lifts the forced failure before these checks.
    platform.fail(LIKE, 500);
    like.performClick();
    await(() -> like.isEnabled());
    platform.fail(LIKE, 0);
    assertFalse(like.isSelected());
    assertEquals(activity.getString(ResourceIds.getStringId("gree_image_view_failed_to_like_the_photo")),
        ShadowToast.getTextOfLatestToast());

    // Tapping the description finishes with RESULT_OK and names the view "photo" with params
    // holding the user and the shown photo's id, p2.
    description.performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals("photo", result.getStringExtra("view"));
    assertEquals("{\"user_id\":\"u1\",\"id\":\"p2\"}", result.getStringExtra("params"));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // a recycled bitmap refuses to compress, as on a device
  public void savesTheShownPhotoWhileASwipeLoadsTheNextWithItsDateInSeconds() throws Exception {
    // Storage must read as mounted for the save to proceed. The provider registered under
    // MediaStore.AUTHORITY receives the media-store insert.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    MediaStoreOfALegacyApp media = Robolectric.setupContentProvider(MediaStoreOfALegacyApp.class, MediaStore.AUTHORITY);
    ImageViewActivity activity = openOnHill();
    List<Runnable> background = new ArrayList<Runnable>();
    // AsyncTask work is collected into the list instead of run, so the save waits until after the
    // swipe.
    ShadowPausedAsyncTask.overrideExecutor(background::add);
    view(activity, "gree_image_view_save").performClick();
    OnlineImageView photo = activity.getCurrentImageView();
    // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, so this is a drag
    // from x 0 to x 1000. That drag brings back "Sea", the first photo.
    photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1000, 0, 0));
    assertEquals("Sea", ((TextView) view(activity, "gree_image_view_description")).getText().toString());

    // Running the held save after the swipe must still write a non-empty file.
    background.get(0).run();
    ContentValues saved = media.inserted.get(0);
    assertTrue(new File(saved.getAsString(MediaStore.Images.ImageColumns.DATA)).length() > 0);
    // DATE_ADDED must lie within 60 of the current time in seconds. A value in milliseconds would
    // be about a thousand times larger and fail this check.
    long added = saved.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED);
    assertTrue(String.valueOf(added), Math.abs(System.currentTimeMillis() / 1000 - added) < 60);
  }

  /** The media store as an app of this target finds it: it keeps the file's path given. */
  public static final class MediaStoreOfALegacyApp extends ContentProvider {
    /**
     * Holds every inserted set of values in order. insert hands back the Uri it was given, and
     * query returns null.
     */
    final List<ContentValues> inserted = new ArrayList<ContentValues>();

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { inserted.add(values); return uri; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T view(Activity activity, String name) {
    return (T) activity.findViewById(ResourceIds.getViewId(name));
  }
}
