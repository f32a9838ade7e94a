package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

/** The engine's achievements and scores: loaded at sign-in (Init), unlocked, all locked, scores sent. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest extends SignedInMain {
    /**
     * A player who has set up: a first sign-in is answered before the user is loaded, so Init loads the achievements
     * and leaderboards only at the next ReqLogin.
     */
    @Override
    protected boolean newUser() {
        return false;
    }

    @Test
    public void unlocksAreReportedThenAllAreLockedAgain() throws Exception {
        await(() -> GreeSdkUty.m_Achievements != null);
        gl(() -> GreeSdkUty.UnlockAchievement(9, 6)); // no such achievement: nothing
        gl(() -> GreeSdkUty.UnlockAchievement(2, 7));
        assertEquals("GreeSdkUty.ResultAchievement(2, 7)", engine.next("GreeSdkUty.ResultAchievement"));
        gl(() -> GreeSdkUty.UnlockAchievement(3, 8));
        assertEquals("GreeSdkUty.ResultAchievement(3, 8)", engine.next("GreeSdkUty.ResultAchievement"));
        assertEquals("{1=1, 2=0, 3=0}", platform.social.achievements.toString());

        gl(GreeSdkUty::AllLockAchievements);
        await(() -> !platform.social.achievements.containsValue("0"));
    }

    @Test
    public void scoresReachTheLeaderboardTheyAreSentTo() throws Exception {
        assertEquals(1, platform.received(PlatformServer.API + "leaderboards/").size()); // loaded at sign-in
        gl(() -> GreeSdkUty.SendScore("1", 1200));
        gl(() -> GreeSdkUty.SendScore("1", 800));
        gl(() -> GreeSdkUty.SendScore("7", 500)); // no such leaderboard
        gl(() -> GreeSdkUty.SendScoreApp(0, 300)); // its ids are left empty: sent to none
        await(() -> platform.received(PlatformServer.API + "scores/").size() == 4);
        assertEquals(Arrays.asList(1200L, 800L), platform.social.scores.get("1"));
        assertEquals(1, platform.social.scores.size());
    }
}
