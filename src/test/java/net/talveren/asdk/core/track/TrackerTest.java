package net.talveren.asdk.core.track;

import static android.os.Looper.getMainLooper;
import static net.talveren.asdk.core.PlatformTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import java.time.Duration;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.RequestHelper;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.util.ContextProvider;

import org.apache.http.HeaderIterator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest extends PlatformTest {
  private static final String TRACK = PlatformServer.API + "sdktrack/";
  private Tracker tracker;

  /** Sends an item as its data to the stand-in's track address. */
  public static class StandInUploader implements Tracker.Uploader {
    @Override
    public void upload(String type, String key, String data, Tracker.UploadListener listener) {
      // Posts the data as JSON to "sdktrack/type/key". A failure passes its code and body to the
      // listener; success passes nothing.
      RequestHelper.sendJsonRequest(ContextProvider.withContext("sdktrack/" + type + "/" + key), 1,
          data, true, new ResponseListener<String>() {
            public void onFailure(int code, HeaderIterator headers, String body) {
              listener.onFailure(code, body);
            }

            public void onSuccess(int code, HeaderIterator headers, String body) {
              listener.onSuccess();
            }
          });
    }
  }

  @Before
  public void setUp() {
    signIn(true);
    tracker = ServiceLocator.get(Tracker.class);
    platform.received.clear();
  }

  @Test
  public void itemIsQueuedAndSent() throws Exception {
    // The type and key become the path, and the data is sent unchanged as the body.
    tracker.track("u1", "achievement", "7", "{\"status\":\"0\"}", StandInUploader.class);
    await(() -> tracker.store.getItems().isEmpty());

    PlatformServer.Request sent = platform.received(TRACK).get(0);
    assertEquals(TRACK + "achievement/7", sent.path);
    assertEquals("{\"status\":\"0\"}", sent.body);
  }

  @Test
  public void failedUploadIsKeptAndRetried() throws Exception {
    platform.fail(TRACK, 503);
    tracker.track("u1", "achievement", "8", "{}", StandInUploader.class);
    // With the server answering 503, the test waits until a retry is scheduled on the main looper
    // at a later time. By then one request has been refused, and the item is still stored.
    await(() -> shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis()
        > SystemClock.uptimeMillis());
    assertEquals(1, platform.refused.size());
    assertEquals(1, tracker.store.getItems().size());

    platform.fail(TRACK, 0);
    // After the failure is lifted, advancing the clock 30 seconds runs the retry. received(TRACK)
    // ends at one, so the refused attempt is counted only in platform.refused.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
    await(() -> tracker.store.getItems().isEmpty());
    assertEquals(1, platform.received(TRACK).size());
  }

  @Test
  public void itemWithABrokenSealIsDropped() throws Exception {
    TrackItem item = new TrackItem("u1", "achievement", "9", "{}", "m",
        StandInUploader.class.getName());
    // The seal is overwritten after the item is built, so it no longer matches the item.
    item.seal = "forged";
    tracker.store.saveItem(item);
    tracker.flush();
    await(() -> tracker.store.getItems().isEmpty());
    // The pause leaves time for any upload that might still start before checking that none
    // arrived.
    Thread.sleep(100);
    assertTrue(platform.received(TRACK).isEmpty());
  }
}
