/*
 * Drives Payment against the platform server and records each VerifyListener callback as a string
 * in heard. next() waits for these strings and takes them off in the order they arrived. One test
 * cancels the payment popup, and the other verifies two payments: one the server marks as
 * cancelled and one it does not know.
 */
package net.talveren.asdk.api.wallet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.talveren.asdk.core.PlatformTest;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ui.ShadowPageWebView;

import org.apache.http.HeaderIterator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class PaymentTest extends PlatformTest {
  /**
   * Callbacks can arrive on other threads, so next() polls this list through await, which also
   * runs the main looper.
   */
  private final List<String> heard = new ArrayList<String>();

  /** Hears a request or a verify as the game does: success, failure (its message) or cancel. */
  private final Payment.VerifyListener listener = new Payment.VerifyListener() {
    public void onSuccess(int code, HeaderIterator headers, String body) {
      heard.add("success " + body);
    }

    public void onFailure(int code, HeaderIterator headers, String message, String body) {
      // Only the code and the message are kept, so the failure check compares against the server's
      // error JSON passed in as the message.
      heard.add("failure " + code + " " + message);
    }

    public void onCancel(int code, HeaderIterator headers, String body) {
      heard.add("cancel " + body);
    }
  };

  private String next() throws InterruptedException {
    await(() -> !heard.isEmpty());
    // Taking entries from the head keeps them in arrival order, so each call returns exactly one
    // callback.
    return heard.remove(0);
  }

  @Test
  public void withoutAHandlerTheUsersCancelReachesTheListener() throws Exception {
    signIn(true);
    new Payment("Item purchase", Arrays.asList(new PaymentItem("101", "Potion", 120, 1)))
        .request(Robolectric.buildActivity(Activity.class).setup().get(), listener);
    shadowOf(getMainLooper()).idle();
    // The dismiss button of the latest dialog acts as the user's cancel. With no handler set, the
    // listener itself gets onCancel with a null body, which gives "cancel null".
    ShadowDialog.getLatestDialog()
        .findViewById(ResourceIds.getViewId("gree_popup_dialog_dismiss_button")).performClick();
    assertEquals("cancel null", next());
  }

  @Test
  public void aVerifyTellsCancelledAndUnknownPaymentsFromPaid() throws Exception {
    signIn(true);
    // Marking "pay-7" as cancelled in the server's payments map makes verify answer with onCancel,
    // whose body is the payment id.
    platform.social.payments.put("pay-7", "cancelled");
    Payment.verify("pay-7", listener);
    assertEquals("cancel pay-7", next());

    // "pay-99" is not in the map, so the server answers 404 and the listener gets onFailure.
    Payment.verify("pay-99", listener);
    assertEquals("failure 404 {\"code\":\"404\",\"message\":\"no such payment\"}", next());
  }
}
