/*
 * Shows the API's ShareDialog, a WebViewPopupDialog, against the test platform, with
 * ShadowPageWebView posting its form and following the page's links. A main-looper handler copies
 * each message the dialog sends into events, and platform.received records each request per path.
 * One test signs in and checks the posted body and the data the page's Close link returns. The
 * other swaps in an AuthService proxy to hold the dialog back until authorization is reported,
 * then closes it with its own button.
 */
package net.talveren.asdk.core.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.api.ui.ShareDialog;
import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class WebViewPopupDialogTest extends PlatformTest {
  private final List<Message> events = new ArrayList<Message>();

  @Before
  public void forgetRequests() {
    // Cleared so that index 0 of a path's requests is this test's own.
    platform.received.clear();
  }

  /** A service dialog: the API's share dialog, on the stand-in's page. */
  private ShareDialog dialog() {
    ShareDialog dialog = new ShareDialog(Robolectric.buildActivity(Activity.class).setup().get());
    dialog.setHandler(new Handler(getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        // Copied because Android recycles a message once its handler returns.
        events.add(Message.obtain(msg));
      }
    });
    TreeMap<String, Object> params = new TreeMap<String, Object>();
    params.put("message", "hi there");
    params.put("to", new String[] {"1", "2"});
    dialog.setParams(params);
    return dialog;
  }

  private ShadowPageWebView page(WebViewPopupDialog dialog) {
    return Shadow.extract(dialog.getWebView());
  }

  @Test
  public void dialogPostsToItsEndPointAndReturnsWhatThePageClosesItWith() {
    signIn(true);
    ShareDialog dialog = dialog();
    dialog.show();
    shadowOf(getMainLooper()).idle();

    // Params are form-encoded with app_id first, a space as + and the to array joined with a
    // comma, encoded as %2C.
    assertEquals("app_id=57201&message=hi+there&to=1%2C2", platform.received("/dialog/share").get(0).body);
    assertTrue(page(dialog).clickClose());
    shadowOf(getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertEquals(2, events.size());
    // The first event is 1; the closing one is 2 and carries the page's data, which is the params
    // sent, with to joined as "1,2".
    assertEquals(1, events.get(0).what);
    assertEquals(2, events.get(1).what);
    assertEquals("{\"data\":{\"message\":\"hi there\",\"to\":\"1,2\"}}", events.get(1).obj.toString());
  }

  @Test
  public void dialogShowsOnceAuthorizedAndItsButtonClosesItWithoutData() {
    AtomicReference<AuthApi.AuthorizeListener> authorizing = new AtomicReference<AuthApi.AuthorizeListener>();
    ServiceLocator.register(AuthService.class, Proxy.newProxyInstance(
        AuthService.class.getClassLoader(), new Class<?>[] {AuthService.class}, (proxy, method, args) -> {
          // Only authorize is acted on: its third argument, the listener, is kept so the test can
          // report authorization itself. Boolean methods answer false and the rest answer null.
          if (method.getName().equals("authorize")) {
            authorizing.set((AuthApi.AuthorizeListener) args[2]);
          }
          return method.getReturnType() == boolean.class ? false : null;
        }));
    ShareDialog dialog = dialog();
    dialog.show();
    shadowOf(getMainLooper()).idle();
    // Until then the dialog neither shows nor posts.
    assertFalse(dialog.isShowing());
    assertTrue(platform.received("/dialog/share").isEmpty());

    authorizing.get().onAuthorized();
    shadowOf(getMainLooper()).idle();
    assertTrue(dialog.isShowing());
    assertEquals("app_id=57201&message=hi+there&to=1%2C2", platform.received("/dialog/share").get(0).body);

    dialog.findViewById(ResourceIds.getViewId("gree_popup_dialog_dismiss_button")).performClick();
    shadowOf(getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertEquals(2, events.get(1).what);
    // Closing by the button sends 2 with no data.
    assertNull(events.get(1).obj);
  }
}
