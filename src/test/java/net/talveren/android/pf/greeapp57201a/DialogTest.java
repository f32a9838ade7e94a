/*
 * Tests GreeSdkUty's dialogs and screens on a signed-in Main inherited from SignedInMain, which
 * also provides the platform server, the engine log and gl. A test opens a dialog through gl, then
 * close waits for it and shuts it either through the page's Close link or through the dialog's own
 * dismiss button. Results are read from what the engine log received, from the last body posted to
 * /dialog/share, or from the dashboard_url of the activity Main started. The status bar and the
 * screenshot button are found in Main's own view tree.
 */
package net.talveren.android.pf.greeapp57201a;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.net.URLEncoder;
import java.util.List;

import net.talveren.asdk.api.ui.ScreenShotDialog;
import net.talveren.asdk.api.ui.StatusBar;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.dashboard.DashboardActivity;
import net.talveren.asdk.core.ui.ShadowPageWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.Accounts;
import standin.platform.PlatformServer;

/** The engine's screens: the share and invite dialogs on the stand-in's pages, the dashboard, the status bar and the screenshot button. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest extends SignedInMain {
    /** The dialog just opened, closed by its page's Close link or else by its own button. */
    private static void close(boolean byPage) {
        // Idles first so that the dialog opened by the queued call exists before getLatestDialog
        // is asked for it.
        shadowOf(getMainLooper()).idle();
        WebViewPopupDialog dialog = (WebViewPopupDialog) ShadowDialog.getLatestDialog();
        if (byPage) {
            // The assertion fails unless the page's Close link was there and got clicked.
            assertTrue(((ShadowPageWebView) Shadow.extract(dialog.getWebView())).clickClose());
        } else {
            dialog.findViewById(ResourceIds.getViewId("gree_popup_dialog_dismiss_button")).performClick();
        }
        // Idles again so the dismissal's callbacks reach the engine before the test reads the log.
        shadowOf(getMainLooper()).idle();
    }

    /** What the share page got last. */
    private static String shared() {
        // The last share post wins; with none at all, get throws.
        List<PlatformServer.Request> posts = platform.received("/dialog/share");
        return posts.get(posts.size() - 1).body;
    }

    @Test
    public void invitedFriendsGoToTheEngineThenTheEnd() throws Exception {
        gl(() -> GreeSdkUty.OpenInviteDialog(7));
        close(true);
        // Each invited friend comes as its own line carrying the 7 from OpenInviteDialog, and null
        // ends the list.
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(1002, 7)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(1003, 7)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(null, 7)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));

        // As user 1003 there is nobody to invite, so only the closing null arrives; DispDlg with 2
        // gives the same invite callback.
        platform.social.me = "1003"; // no friends to invite
        gl(() -> GreeSdkUty.DispDlg(2, 8));
        close(true);
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(null, 8)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));
        gl(() -> GreeSdkUty.DispDlg(2, 9));
        // Closing with the dialog's own button also ends with null; the test then puts the default
        // account back.
        close(false);
        assertEquals("GreeInviteDlg$MKDLG.ReceiveInviteUserID(null, 9)", engine.next("GreeInviteDlg$MKDLG.ReceiveInviteUserID"));
        platform.social.me = Accounts.USER_ID;
    }

    @Test
    public void shareDialogPostsTheGameAndItsIcon() throws Exception {
        gl(GreeSdkUty::OpenShareDialog);
        close(true);
        String posted = shared();
        assertTrue(posted, posted.startsWith("app_id=57201&image=%2F9j%2F")); // a JPEG in base64
        // The message is the app's full name, URL-encoded.
        assertTrue(posted, posted.endsWith("&message=" + URLEncoder.encode(main.getString(R.string.app_fullname), "UTF-8")));

        // With null as the second argument the post has no image field, and the space in the
        // message is encoded as "+".
        new GreeShareDlg(main, null, "Play with me").DispDlg();
        close(false);
        assertEquals("app_id=57201&message=Play+with+me", shared());
    }

    @Test
    public void theDashboardOpensAtItsTopOrTheGamesTimeline() throws Exception {
        // The dashboard's top address is captured from DispDlg(3, 0) so that the timeline address
        // can be compared with it.
        gl(() -> GreeSdkUty.DispDlg(3, 0));
        String top = shadowOf(main).getNextStartedActivity().getStringExtra("dashboard_url");
        gl(GreeSdkUty::OpenAchivementDialog);
        assertEquals(DashboardActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(top + "?action=ggp_timeline&filter=game&header=off",
                shadowOf(main).getNextStartedActivity().getStringExtra("dashboard_url"));
        // The dashboard address points at the local server on 127.0.0.1.
        assertTrue(top, top.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void theStatusBarAndScreenshotButtonShowOnTheEnginesWordAndTheButtonSharesTheScreen() throws Exception {
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        View bar = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            // Keeps the last StatusBar among the root's children; bar stays null if there is none.
            bar = (root.getChildAt(i) instanceof StatusBar) ? root.getChildAt(i) : bar;
        }
        View button = main.findViewById(R.id.gree_screenshot_button);
        gl(() -> GreeSdkUty.SetStatusbar(false));
        gl(() -> GreeSdkUty.SetScrShotBtn(false));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        gl(() -> GreeSdkUty.SetStatusbar(true));
        gl(() -> GreeSdkUty.SetScrShotBtn(true));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        // The click opens a ScreenShotDialog, and closing it through its page posts a share that
        // includes an image.
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenShotDialog);
        close(true);
        assertTrue(shared().startsWith("app_id=57201&image=%2F9j%2F"));
    }

    @Test
    public void theStatusBarsButtonsOpenTheDashboardAndTheGamesTimeline() throws Exception {
        // The arrow is clicked first so that the dashboard and timeline buttons are shown.
        main.findViewById(R.id.gree_status_bar_arrow).performClick();
        View dashboard = main.findViewById(R.id.gree_status_bar_dashboard);
        View timeline = main.findViewById(R.id.gree_status_bar_notification);
        assertTrue(dashboard.isShown() && timeline.isShown());

        dashboard.performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        String top = shadowOf(main).getNextStartedActivity().getStringExtra("dashboard_url");
        timeline.performClick();
        assertEquals(top + "?action=ggp_timeline&filter=game&header=off",
                shadowOf(main).getNextStartedActivity().getStringExtra("dashboard_url"));
    }
}
