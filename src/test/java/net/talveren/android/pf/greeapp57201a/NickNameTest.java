/*
 * Tests the engine's nickname calls for a signed-in user who, before the class runs, is set to
 * grade 1 with an empty nickname. nickname() asks for another user's nickname and returns the
 * engine callback it produces. enter() types into the register dialog and confirms the dialog that
 * follows. A repeated lookup sends no second platform request, and a registered name ends up both
 * in the engine and on the platform.
 */
package net.talveren.android.pf.greeapp57201a;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.platform.Accounts;
import standin.platform.PlatformServer;

/** The engine's nickname calls for a grade 1 user with none yet: others' nicknames (kept once asked) and registering one. */
@RunWith(RobolectricTestRunner.class)
public class NickNameTest extends SignedInMain {
    /**
     * Edits the platform's stored user once for the whole class, before any test signs in with it.
     */
    @BeforeClass
    public static void gradeOneWithoutNickname() {
        platform.social.users.get(Accounts.USER_ID).put("userGrade", 1);
        platform.social.users.get(Accounts.USER_ID).put("nickname", "");
    }

    private String nickname(String id, int responder) throws Exception {
        gl(() -> GreeSdkUty.GetNickName(id, responder));
        // The answer reaches the engine as a callback, read back from the engine log.
        return engine.next("GreeUtyGetNickName.RcvNickName");
    }

    @Test
    public void nicknamesAreLoadedOnceAndAnUnknownUserFails() throws Exception {
        assertEquals("GreeUtyGetNickName.RcvNickName(1, 1002, 0, bytes[3]\"Aki\", 5)", nickname("1002", 5));
        assertEquals("GreeUtyGetNickName.RcvNickName(1, 1003, 0, bytes[3]\"Ren\", 6)", nickname("1003", 6));
        assertEquals("GreeUtyGetNickName.RcvNickName(1, 1002, 0, bytes[3]\"Aki\", 7)", nickname("1002", 7));
        // Only one people request went out for the repeated id, so the third answer came from the
        // kept nickname.
        assertEquals(1, platform.received(PlatformServer.API + "people/1002/").size());
        // An unknown id gives -1 and a one-byte name, with the responder passed through.
        assertEquals("GreeUtyGetNickName.RcvNickName(-1, 99, 0, bytes[1], 8)", nickname("99", 8));
    }

    /** The name typed, then OK on the dialog that asks it, and on the one that confirms it if any. */
    private static String enter(String name) throws Exception {
        gl(GreeSdkUty::OpenNickNameRegisterDialog);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(name);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The latest dialog is either the empty-name message or the confirmation. Its OK is
        // pressed either way and its message returned.
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(next).getMessage().toString();
        next.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return message;
    }

    @Test
    public void aNicknameIsRegisteredOnlyWhenOneIsTyped() throws Exception {
        assertEquals(0, (int) gl(GreeSdkUty::IsNickNameRegistered));
        // An empty name gets a message instead of a confirmation, and the registered state stays
        // 0.
        assertEquals("ニックネームを入力してください。", enter(""));
        assertEquals(0, (int) gl(GreeSdkUty::IsNickNameRegistered));
        assertEquals("ニックネーム「Mika」を登録しますか？", enter("Mika"));
        // Registration finishes off the test thread, and the success toast marks its end.
        await(() -> "成功しました。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(GreeSdkUty.mNickNameRegisterDialog);
        assertEquals("Mika", gl(GreeSdkUty::GetNickname));
        assertEquals(1, (int) gl(GreeSdkUty::IsNickNameRegistered));
        assertEquals("Mika", platform.social.users.get(Accounts.USER_ID).get("nickname"));
    }
}
