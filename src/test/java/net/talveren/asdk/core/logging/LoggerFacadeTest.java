package net.talveren.asdk.core.logging;

import static net.talveren.asdk.core.PlatformTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import net.talveren.asdk.core.PlatformTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoggerFacadeTest extends PlatformTest {
  private static int stored() {
    // Reads the count while holding the storage's monitor, so the read does not interleave with
    // other code synchronized on that object.
    synchronized (LoggerFacade.LoggerManager.storage) {
      return LoggerFacade.LoggerManager.storage.count();
    }
  }

  @Test
  public void entryIsStoredThenUploaded() throws Exception {
    signIn(true);
    LoggerFacade.log("pg", "top", "dashboard", Collections.singletonMap("tab", "1"));
    // Storing happens off the calling thread, so the test waits for the count.
    await(() -> stored() == 1);

    LoggerFacade.upload();
    await(() -> stored() == 0);
    String body = platform.received(PlatformServer.API + "sdklog/").get(0).body;
    // The fields are abbreviated as "tp", "nm" and "fr", carrying the first three log arguments in
    // order.
    assertTrue(body, body.startsWith("[{\"tp\":\"pg\",\"nm\":\"top\",\"fr\":\"dashboard\""));
  }

  @Test
  public void entriesOfAnUnauthorizedUserAreDropped() throws Exception {
    signIn(false);
    LoggerFacade.log("pg", "top", "dashboard", null);
    // The pause leaves time for any asynchronous store before checking that nothing arrived.
    Thread.sleep(200);
    assertEquals(0, stored());
  }

  @Test
  public void trimKeepsTheNewestEntriesWithinTheLimits() throws Exception {
    LogStorage storage = new LogStorage();
    storage.setLimits(new LogStorage.Limits() {
      public int getMaximumStorageSize() { return 2; }
      public int getMaximumStorageTime() { return 60; }
    });
    // Writes one entry dated 61 seconds ago straight into the storage file, just past the
    // 60-second limit.
    java.nio.file.Files.write(storage.file().toPath(), Collections.singletonList(
        "{\"tp\":\"act\",\"nm\":\"old\",\"tm\":" + (System.currentTimeMillis() / 1000 - 61) + "}"));
    for (String name : new String[] {"a", "b", "c"}) {
      storage.add("act", name, "", null);
    }
    // With the limit at 2, shouldSkip(4) must report true.
    assertTrue(storage.shouldSkip(4));

    // Trimming four entries removes "old" by age and then "a" by size. That leaves the newest two,
    // so a chunk of up to 10 holds exactly b and c.
    storage.trim();
    LogChunk chunk = new LogChunk(storage, 10);
    assertEquals(2, chunk.size);
    assertTrue(chunk.json, chunk.json.contains("\"nm\":\"b\"") && chunk.json.contains("\"nm\":\"c\""));
  }
}
