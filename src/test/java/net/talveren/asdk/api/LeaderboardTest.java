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
public class LeaderboardTest extends PlatformTest {
  private final List<String> heard = new ArrayList<String>();

  /**
   * One listener reused for every score, so its results come back in the order the scores were
   * sent.
   */
  private final Leaderboard.ScoreListener sent = new Leaderboard.ScoreListener() {
    public void onSuccess() {
      heard.add("sent");
    }

    public void onFailure(int code, HeaderIterator headers, String response) {
      heard.add("failed " + code);
    }
  };

  private String next() throws InterruptedException {
    await(() -> !heard.isEmpty());
    return heard.remove(0);
  }

  /** As the game does: load the leaderboards, send scores; SendScoreApp sends a null id. */
  @Test
  public void leaderboardsAreLoadedAndScoresSent() throws Exception {
    signIn(true);
    Leaderboard.loadLeaderboards(1, 1, new Leaderboard.LeaderboardListener() {
      public void onSuccess(int startIndex, int count, Leaderboard[] leaderboards) {
        heard.add(count + " " + leaderboards[0].id);
      }

      public void onFailure(int code, HeaderIterator headers, String response) {
        heard.add("failed " + code);
      }
    });
    // Asked for one leaderboard from index 1: a count of 1, and the first board's id is "1".
    assertEquals("1 1", next());

    Leaderboard.createScore("1", 100, sent);
    assertEquals("sent", next());
    Leaderboard.createScore("1", 2500, sent);
    assertEquals("sent", next());
    // A null id fails with 404 and is not stored, so board "1" keeps only 100 and 2500, in the
    // order sent.
    Leaderboard.createScore(null, 5, sent);
    assertEquals("failed 404", next());
    assertEquals("[100, 2500]", platform.social.scores.get("1").toString());
  }
}
