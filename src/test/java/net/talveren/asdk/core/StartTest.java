/*
 * Checks SDK start-up inside the Robolectric application. Core holds the application context, the
 * app id is 57201, and shared services are registered in ServiceLocator. Bootstrap fetches its
 * answer from the platform server and stores it in JsonStorage without leaking a cursor.
 * TaskScheduler repeats a task at an interval until its attempts run out.
 */
package net.talveren.asdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import net.talveren.asdk.core.session.JsonStorage;
import net.talveren.asdk.core.track.Tracker;
import net.talveren.asdk.core.util.AppConfig;
import net.talveren.lib.json.core.parser.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends PlatformTest {
  @Test
  public void applicationStartsTheSdk() {
    Application app = RuntimeEnvironment.getApplication();
    assertSame(app, Core.getInstance().getContext());
    assertEquals("57201", AppConfig.getApplicationId());
    assertNotNull(ServiceLocator.get(Gson.class));
    assertNotNull(ServiceLocator.get(JsonParser.class));
    assertNotNull(ServiceLocator.get(JsonStorage.class));
    assertNotNull(ServiceLocator.get(Tracker.class));
  }

  @Test
  public void bootstrapIsAnsweredAndStored() throws Exception {
    signIn(false);
    // The flag is static, so an earlier test in the same run may have left it true. Without this
    // reset, await would return before the new load finishes.
    BootstrapLauncher.bootstrapped = false;
    BootstrapLauncher.load();
    await(() -> BootstrapLauncher.bootstrapped);

    String query = platform.received(PlatformServer.API + "sdkbootstrap/@app/android/").get(0).query;
    // In the encoded query, %3D stands for '=', so this matches app_id=57201 inside an encoded
    // parameter.
    assertTrue(query, query.contains("app_id%3D57201"));
    Cursor stored = ServiceLocator.get(JsonStorage.class)
        .getFilterCursor("_key = ?", new String[] {"bootstrap"});
    assertTrue(stored.moveToFirst());
    // Column 4 of a JsonStorage cursor holds the stored JSON text; the dashboard test reads it the
    // same way.
    assertEquals("{\"entry\":{\"settings\":{}}}", stored.getString(4));
    stored.close();
    // A garbage collection followed by finalization lets CloseGuard report cursors that were
    // dropped without being closed. The loop fails only on a leaked Cursor whose stack trace runs
    // through JsonStorage.upsert.
    System.gc();
    System.runFinalization();
    for (Throwable leak : ShadowCloseGuard.getErrors()) {
      assertFalse(leak.getMessage().contains("Cursor")
          && Arrays.toString(leak.getStackTrace()).contains("JsonStorage.upsert"));
    }
  }

  @Test
  public void scheduledTaskRunsAtTheIntervalUntilItsAttemptsAreUsed() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    // The task returns false on every call, because the counter never goes below 0, so it never
    // stops itself and runs until its 3 attempts are used. With 20 as the interval, 300 ms of
    // sleep leaves time for all 3 calls and shows that no fourth call happens.
    TaskScheduler.schedule(() -> calls.incrementAndGet() < 0, 20, 3);
    Thread.sleep(300);
    assertEquals(3, calls.get());
  }
}
