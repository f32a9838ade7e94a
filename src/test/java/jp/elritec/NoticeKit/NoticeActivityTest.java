/*
 * Robolectric tests of the notice dialog. Each test registers a page body on NoticeServer, opens
 * NoticeActivity with the bundle it reads, and then does the WebView's work by hand. load fetches
 * the address the WebView was last told to load and reports the outcome to the dialog's
 * WebViewClient. follow asks that client whether it takes over a link. Each return_value the
 * dialog's callback delivers is appended to results in order, and the server is stopped after
 * every test.
 */
package jp.elritec.NoticeKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.talveren.android.pf.greeapp57201a.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.notice.NoticeServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private NoticeServer server;
    private Activity activity;
    /**
     * Filled by the callback in the order results arrive, so an equality check proves both which
     * values came and that no others did.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new NoticeServer();
        // A plain Activity is enough as the host, because the dialog is built directly rather than
        // launched by intent.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Shows the notice with the bundle AndroidUty.NoticeOpen builds, its base address pointed at the stand-in. */
    private Dialog open(String file, boolean hideCloseButton, boolean isAdShow) {
        Bundle bundle = new Bundle();
        // The page address is the server's base address followed by the file name registered with
        // put.
        bundle.putString("URL", server.baseUrl() + file);
        bundle.putBoolean("hideCloseButton", hideCloseButton);
        bundle.putString("adMobID", "YOUR_ADMOB_PUBLISHER_ID");
        bundle.putString("adLantisID", "MjM2Njk%3D%0A");
        bundle.putBoolean("showAd", isAdShow);
        bundle.putInt("closeButton", R.drawable.notice_close);
        new NoticeActivity(activity, bundle, new ResultCallback() {
            @Override
            public void onResult(Bundle result) {
                results.add(result.getInt("return_value"));
            }
        }).show();
        // The shown dialog is taken from Robolectric's record of the latest dialog, so open must
        // be called right before this lookup.
        return ShadowDialog.getLatestDialog();
    }

    /** Does the WebView's part: fetches the page from the stand-in and tells the client how it went. */
    private static String load(Dialog dialog) throws Exception {
        WebView webView = dialog.findViewById(ResourceIds.ViewIds.webViewId);
        // Robolectric's WebView loads nothing itself; it only records the last address, which is
        // fetched here over real HTTP.
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            // Any status other than 200 is reported as a file-not-found error with the server's
            // message, and load returns null.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND,
                    connection.getResponseMessage(), url);
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            // On success, onPageFinished is called before the body is read, and the body is
            // returned so a test can search it for links.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean follow(Dialog dialog, String url) {
        WebView webView = dialog.findViewById(ResourceIds.ViewIds.webViewId);
        // False means the WebView keeps loading the link in place. True means the client handled
        // the link itself.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void topNoticeShowsThePageAndTheAdAndReturnsTheIdOfTheAppLinkTapped() throws Exception {
        server.put("top_and_en.php", "<a href=\"old.php\">Older</a> <a href=\"http://example.org/\">Site</a>"
                + " <a href=\"applink://id=3\">Event</a>");
        Dialog dialog = open("top_and_en.php", false, true); // NoticeOpen(false, 1, null, true)
        String page = load(dialog);
        // With hideCloseButton false and a page that loaded, the close button is visible.
        assertEquals(View.VISIBLE, visibility(dialog, ResourceIds.ViewIds.closeButtonId));
        ViewGroup ads = dialog.findViewById(ResourceIds.ViewIds.adContainerId);
        // With showAd true, the first child of the ad container is visible.
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());

        // A link back to the notice server stays inside the WebView.
        assertFalse(follow(dialog, server.baseUrl() + "old.php"));
        // A link to another host is handed to the browser, which shows up as the next ACTION_VIEW
        // intent started from the host activity.
        assertTrue(follow(dialog, "http://example.org/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/", browser.getDataString());
        // Opening an external link reports no result and leaves the dialog open.
        assertTrue(results.isEmpty());

        // The app link is taken from the fetched page rather than written out again, so the test
        // covers what the page really contains.
        Matcher appLink = Pattern.compile("applink://[^\"]*").matcher(page);
        assertTrue(appLink.find());
        assertTrue(follow(dialog, appLink.group()));
        assertEquals(List.of(3), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateNoticeKeepsItsCloseButtonHiddenUnlessThePageFailsThenBackReturnsMinusOne() throws Exception {
        // Only the key-down event is sent, and it is reused for both dialogs.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        server.put("update_and_jp.php", "<p>Update</p>");
        Dialog update = open("update_and_jp.php", true, false); // NoticeOpen(true, 0, null, false)
        load(update);
        // A hidden close button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, visibility(update, ResourceIds.ViewIds.closeButtonId));
        ViewGroup ads = update.findViewById(ResourceIds.ViewIds.adContainerId);
        // With showAd false, the ad view is also INVISIBLE.
        assertEquals(View.INVISIBLE, ads.getChildAt(0).getVisibility());
        update.dispatchKeyEvent(back);
        // Back is ignored while the close button is hidden, and it reports nothing.
        assertTrue(update.isShowing());

        // No page is registered under this name, so load takes the error path, and the error makes
        // the hidden close button visible.
        Dialog missing = open("missing.php", true, true); // NoticeOpen(false, 0, "missing.php", true)
        load(missing);
        assertEquals(View.VISIBLE, visibility(missing, ResourceIds.ViewIds.closeButtonId));
        missing.dispatchKeyEvent(back);
        // The list holds only -1. This shows that back on the failed page reported -1 and that the
        // earlier update dialog never reported anything.
        assertEquals(List.of(-1), results);
        assertFalse(missing.isShowing());
    }
}
