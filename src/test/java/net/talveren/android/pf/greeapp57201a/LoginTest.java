package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import net.talveren.asdk.core.logging.LoggerFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.platform.Accounts;
import standin.platform.PlatformServer;

/**
 * The engine's sign-in calls: the user it reads once signed in, ReqLogin again, the session's log polling until
 * ReqLogout, a refused sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SignedInMain {
    @Test
    public void theSignedInUserReachesTheEngineAndASecondLoginIsOnlyTold() throws Exception {
        assertTrue(gl(GreeSdkUty::greeIsLogin));
        assertEquals(Accounts.USER_ID, gl(GreeSdkUty::GetUserId));
        assertEquals(Accounts.NICKNAME, gl(GreeSdkUty::GetNickname));
        assertArrayEquals(Accounts.NICKNAME.getBytes("SJIS"), gl(GreeSdkUty::GetNicknameByte));
        assertEquals(Accounts.GRADE, (int) gl(GreeSdkUty::GetUserGrade));
        assertEquals("57201", gl(GreeSdkUty::GetAppId));
        assertEquals(2, (int) gl(GreeSdkUty::IsNickNameRegistered)); // grade 2: no nickname to register
        ReflectionHelpers.setStaticField(shdGLRenderer.class, "mLastUserID", ""); // the earlier tests' user
        ReflectionHelpers.setStaticField(shdGLRenderer.class, "mLastNickName", "");
        main.mRenderer.onDrawFrame(null);
        // 3 marks both the user id and the nickname as new; the next frame, with nothing new, ends
        // in 0.
        assertTrue(engine.next("shdGLRenderer.onNdkDrawFrame").endsWith(", 3)")); // the user id and nickname are new
        main.mRenderer.onDrawFrame(null);
        assertTrue(engine.next("shdGLRenderer.onNdkDrawFrame").endsWith(", 0)"));

        gl(() -> GreeSdkUty.ReqLogin(1, 2));
        // Already signed in, ReqLogin only reports success with its tag 2.
        assertEquals("GreeSdkUty.ResultLogin(1, 2)", engine.next("GreeSdkUty.ResultLogin"));
    }

    private static final String ACTIVE = "\"tp\":\"act\",\"nm\":\"active\"";

    private String uploaded() {
        StringBuilder bodies = new StringBuilder();
        // All upload bodies are joined, since the entry may be in any one of them.
        platform.received(PlatformServer.API + "sdklog/").forEach(r -> bodies.append(r.body));
        return bodies.toString();
    }

    private String stored() {
        try {
            return new String(Files.readAllBytes(new File(main.getFilesDir(), "asdk_log.txt").toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return ""; // none stored yet
        }
    }

    @Test
    public void theSessionsLogPollingEndsWithTheLogoutThenARefusedLoginFails() throws Exception {
        await(() -> uploaded().contains(ACTIVE) || stored().contains(ACTIVE)); // the polling task's tick at sign-in
        LoggerFacade.upload(); // an entry stored after the tick's upload goes up with the next one
        // The explicit upload has to carry the entry even if the tick only stored it.
        await(() -> uploaded().contains(ACTIVE));
        gl(() -> GreeSdkUty.ReqLogout(3));
        assertEquals("GreeSdkUty.ResultLogout(1)", engine.next("GreeSdkUty.ResultLogout"));
        // Signing out stops the log polling: its timer is gone.
        assertNull(ReflectionHelpers.getStaticField(
                Class.forName("net.talveren.asdk.core.logging.LoggerFacade$LoggerManager"), "pollingTimer"));
        assertTrue(main.isFinishing()); // the platform restarts the game
        assertFalse(gl(GreeSdkUty::greeIsLogin));
        assertNull(gl(GreeSdkUty::GetUserId)); // the signed-out user is no longer the engine's
        assertEquals(-1, (int) gl(GreeSdkUty::IsNickNameRegistered));

        gl(() -> GreeSdkUty.ReqLogout(4)); // signed out already
        assertEquals("GreeSdkUty.ResultLogout(-1)", engine.next("GreeSdkUty.ResultLogout"));
        // Failing the token request makes the next sign-in fail; set back with 0 so later tests
        // are not refused.
        platform.fail("/oauth/request_token", 503);
        gl(() -> GreeSdkUty.ReqLogin(2, 5));
        assertEquals("GreeSdkUty.ResultLogin(-1, 5)", engine.next("GreeSdkUty.ResultLogin"));
        platform.fail("/oauth/request_token", 0);
    }
}
