package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

/** The engine's achievements and scores: loaded at sign-in (Init), unlocked, all locked, scores sent. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest extends SignedInMain {
    @Test
    public void unlocksAreReportedThenAllAreLockedAgain() throws Exception {
        // Unlocks need the achievements that sign-in loads; wait for them first.
        await(() -> GreeSdkUty.m_Achievements != null);
        gl(() -> GreeSdkUty.UnlockAchievement(9, 6)); // no such achievement: nothing
        gl(() -> GreeSdkUty.UnlockAchievement(2, 7));
        // Each unlock is reported back with the same two arguments.
        assertEquals("GreeSdkUty.ResultAchievement(2, 7)", engine.next("GreeSdkUty.ResultAchievement"));
        gl(() -> GreeSdkUty.UnlockAchievement(3, 8));
        assertEquals("GreeSdkUty.ResultAchievement(3, 8)", engine.next("GreeSdkUty.ResultAchievement"));
        // After the two unlocks, 2 and 3 hold "0".
        assertEquals("{1=1, 2=0, 3=0}", platform.social.achievements.toString());

        gl(GreeSdkUty::AllLockAchievements);
        // AllLockAchievements completes asynchronously; it is done when no "0" value is left.
        await(() -> !platform.social.achievements.containsValue("0"));
    }

    @Test
    public void scoresReachTheLeaderboardTheyAreSentTo() throws Exception {
        await(() -> GreeSdkUty.m_Leaderboards != null);
        // Sign-in sent exactly one leaderboards request.
        assertEquals(1, platform.received(PlatformServer.API + "leaderboards/").size()); // loaded at sign-in
        gl(() -> GreeSdkUty.SendScore("1", 1200));
        gl(() -> GreeSdkUty.SendScoreApp(0, 800)); // the first board that sign-in loads
        gl(() -> GreeSdkUty.SendScore("7", 500)); // no such leaderboard

        // SendScoreApp's number: the place of a leaderboard among the first five that sign-in loads
        for (String id : new String[] {"2", "3", "4", "5", "6"}) {
            platform.social.scores.put(id, new ArrayList<>());
        }
        gl(() -> GreeSdkUty.ReqLogin(2, 3)); // signed in already: loads them again
        engine.next("GreeSdkUty.ResultLogin");
        await(() -> GreeSdkUty.m_Leaderboards != null);
        gl(() -> GreeSdkUty.SendScoreApp(0, 300));
        // Index 4 is the fifth board loaded, "5"; board "6" takes no score.
        gl(() -> GreeSdkUty.SendScoreApp(4, 500));
        // Five score requests: 1200, 800, the one to "7", 300 and 500. Board "7" never appears in
        // the map.
        await(() -> platform.received(PlatformServer.API + "scores/").size() == 5);
        assertEquals("{1=[1200, 800, 300], 2=[], 3=[], 4=[], 5=[500], 6=[]}", platform.social.scores.toString());
    }
}
