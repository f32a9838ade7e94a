package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;

import net.talveren.asdk.core.PlatformTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

/** GetNickName as GreeSdkUty makes it: the nickname goes to the engine, and is kept for the next ask. */
@RunWith(RobolectricTestRunner.class)
public class NickNameTest extends PlatformTest {
    @Test
    public void nicknamesAreLoadedOnceAndAnUnknownUserFails() throws Exception {
        EngineLog engine = new EngineLog();
        signIn(true);
        new GreeUtyGetNickName("1002", 5).GetNickName();
        assertEquals("GreeUtyGetNickName.RcvNickName(1, 1002, 0, bytes[3]\"Aki\", 5)", engine.next("GreeUtyGetNickName.RcvNickName"));
        new GreeUtyGetNickName("1003", 6).GetNickName();
        assertEquals("GreeUtyGetNickName.RcvNickName(1, 1003, 0, bytes[3]\"Ren\", 6)", engine.next("GreeUtyGetNickName.RcvNickName"));
        new GreeUtyGetNickName("1002", 7).GetNickName();
        assertEquals("GreeUtyGetNickName.RcvNickName(1, 1002, 0, bytes[3]\"Aki\", 7)", engine.next("GreeUtyGetNickName.RcvNickName"));
        assertEquals(1, platform.received(PlatformServer.API + "people/1002/").size());
        new GreeUtyGetNickName("99", 8).GetNickName();
        assertEquals("GreeUtyGetNickName.RcvNickName(-1, 99, 0, bytes[1], 8)", engine.next("GreeUtyGetNickName.RcvNickName"));
    }
}
