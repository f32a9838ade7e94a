package net.talveren.android.pf.greeapp57201a;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ui.ShadowPageWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.Accounts;

/** DispDlg 1 and 2 as GreeSdkUty makes them: the share and invite dialogs on the stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class DialogTest extends PlatformTest {
    private Activity activity;
    private EngineLog engine;

    @Before
    public void setUp() throws Exception {
        engine = new EngineLog();
        signIn(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The dialog just opened, closed by its page's Close link or else by its own button. */
    private static void close(boolean byPage) {
        shadowOf(getMainLooper()).idle();
        WebViewPopupDialog dialog = (WebViewPopupDialog) ShadowDialog.getLatestDialog();
        if (byPage) {
            assertTrue(((ShadowPageWebView) Shadow.extract(dialog.getWebView())).clickClose());
        } else {
            dialog.findViewById(ResourceIds.getViewId("gree_popup_dialog_dismiss_button")).performClick();
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void invitedFriendsGoToTheEngineThenTheEnd() throws Exception {
        new GreeInviteDlg(activity, 7).DispDlg();
        close(true);
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(1002, 7)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(1003, 7)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(null, 7)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));

        platform.social.me = "1003"; // no friends to invite
        new GreeInviteDlg(activity, 8).DispDlg();
        close(true);
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(null, 8)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));
        new GreeInviteDlg(activity, 9).DispDlg();
        close(false);
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(null, 9)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));
        platform.social.me = Accounts.USER_ID;
    }

    @Test
    public void shareDialogPostsTheGuideAndTheImage() {
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        new GreeShareDlg(activity, icon, "SCARESOUL").DispDlg();
        close(true);
        String posted = platform.received("/dialog/share").get(0).body;
        assertTrue(posted, posted.startsWith("app_id=57201&image=%2F9j%2F")); // a JPEG in base64
        assertTrue(posted, posted.endsWith("&message=SCARESOUL"));
        assertTrue(icon.isRecycled());

        new GreeShareDlg(activity, null, "Play with me").DispDlg();
        close(false);
        assertEquals("app_id=57201&message=Play+with+me", platform.received("/dialog/share").get(1).body);
    }
}
