package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

/** The engine's friend list and ignore checks, answered by the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends SignedInMain {
    /**
     * Consumes one RcvFriends line per call, so each call matches exactly one friend row or one
     * empty reply.
     */
    private String friend() throws Exception {
        return engine.next("GreeUtyGetFriends.RcvFriends");
    }

    /**
     * Returns the reply line, which echoes the id, then the answer (1 ignored, 0 not), then the
     * kind and the responder value that was passed in.
     */
    private String ignore(String id, int kind, int responder) throws Exception {
        gl(() -> GreeSdkUty.IgnoreCheck(id, kind, responder));
        return engine.next("GreeUtyIgnoreChk.RcvResult");
    }

    @Test
    public void friendsGoToTheEngineOneLineEach() throws Exception {
        gl(() -> new GreeUtyGetFriends().GetFriends(1, 10));
        // Starting at the first friend with room for 10 gives two lines. Each carries the page's
        // count, 2, then the friend's index in the page, 0 or 1, then the id and name as bytes.
        assertEquals("GreeUtyGetFriends.RcvFriends(2, 0, bytes[4]\"1002\", bytes[3]\"Aki\")", friend());
        assertEquals("GreeUtyGetFriends.RcvFriends(2, 1, bytes[4]\"1003\", bytes[3]\"Ren\")", friend());
        gl(() -> new GreeUtyGetFriends().GetFriends(2, 10)); // from the second on: one friend
        assertEquals("GreeUtyGetFriends.RcvFriends(1, 0, bytes[4]\"1003\", bytes[3]\"Ren\")", friend());
        gl(() -> new GreeUtyGetFriends().GetFriends(3, 10)); // past the last
        // Starting past the last friend still sends one line, with count 0 and null id and name.
        assertEquals("GreeUtyGetFriends.RcvFriends(0, 0, null, null)", friend());
    }

    /** Kind 1: do I ignore the user (kept once asked); else: does the user ignore me (asked each time). */
    @Test
    public void ignoresAreCheckedBothWaysAndMineAreKept() throws Exception {
        platform.social.ignores.add("1001/1003");
        platform.social.ignores.add("1002/1001");
        // The results show the signed-in player as 1001: kind 1 finds "1001/1003", and kind 2 for
        // 1002 finds "1002/1001".
        assertEquals("GreeUtyIgnoreChk.RcvResult(1003, 1, 1, 5)", ignore("1003", 1, 5));
        assertEquals("GreeUtyIgnoreChk.RcvResult(1002, 0, 1, 6)", ignore("1002", 1, 6));
        assertEquals("GreeUtyIgnoreChk.RcvResult(1002, 1, 2, 7)", ignore("1002", 2, 7));
        assertEquals("GreeUtyIgnoreChk.RcvResult(99, 0, 2, 8)", ignore("99", 2, 8)); // no such user
        // The number of ignorelist requests so far, to prove that the kind 1 answers below come
        // from what was kept and not from a new request.
        int asked = platform.received(PlatformServer.API + "ignorelist/").size();

        // With the list emptied, kind 1 still answers as before from the kept result. Kind 2 asks
        // again and now gets 0.
        platform.social.ignores.clear();
        assertEquals("GreeUtyIgnoreChk.RcvResult(1003, 1, 1, 9)", ignore("1003", 1, 9));
        assertEquals("GreeUtyIgnoreChk.RcvResult(1002, 0, 1, 10)", ignore("1002", 1, 10));
        assertEquals(asked, platform.received(PlatformServer.API + "ignorelist/").size());
        assertEquals("GreeUtyIgnoreChk.RcvResult(1002, 0, 2, 11)", ignore("1002", 2, 11));
    }
}
