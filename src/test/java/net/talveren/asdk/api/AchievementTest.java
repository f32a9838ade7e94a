package net.talveren.asdk.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.PlatformTest;

import org.apache.http.HeaderIterator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest extends PlatformTest {
  /**
   * Callback results in arrival order; each assertion takes the oldest one.
   */
  private final List<String> heard = new ArrayList<String>();
  private Achievement[] loaded;

  private final Achievement.AchievementChangeListener changed =
      new Achievement.AchievementChangeListener() {
        public void onSuccess() {
          heard.add("changed");
        }

        public void onFailure(int code, HeaderIterator headers, String response) {
          heard.add("failed " + code + " " + response);
        }
      };

  private String next() throws InterruptedException {
    await(() -> !heard.isEmpty());
    return heard.remove(0);
  }

  /** As the game does: load the list, unlock by id, lock all. */
  @Test
  public void achievementsAreLoadedUnlockedAndLocked() throws Exception {
    signIn(true);
    Achievement.loadAchievements(new Achievement.AchievementListListener() {
      public void onSuccess(int startIndex, int count, Achievement[] achievements) {
        loaded = achievements;
        heard.add(startIndex + " " + count);
      }

      public void onFailure(int code, HeaderIterator headers, String response) {
        heard.add("failed " + code);
      }
    });
    assertEquals("1 3", next());
    assertEquals("2", loaded[1].getId());

    loaded[0].unlock(changed);
    assertEquals("changed", next());
    loaded[2].unlock(changed);
    assertEquals("changed", next());
    assertEquals("{1=0, 2=1, 3=0}", platform.social.achievements.toString());

    for (Achievement achievement : loaded) {
      achievement.lock(changed);
      assertEquals("changed", next());
    }
    assertEquals("{1=1, 2=1, 3=1}", platform.social.achievements.toString());

    signIn(false);
    loaded[1].unlock(changed);
    assertEquals("failed 0 User is not logged in", next());
  }
}
