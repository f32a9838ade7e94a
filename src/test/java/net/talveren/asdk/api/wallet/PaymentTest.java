package net.talveren.asdk.api.wallet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.talveren.asdk.core.PlatformTest;

import org.apache.http.HeaderIterator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends PlatformTest {
  private final List<String> heard = new ArrayList<String>();

  /** Hears a request or a verify as the game does: success, failure (its message) or cancel. */
  private final Payment.VerifyListener listener = new Payment.VerifyListener() {
    public void onSuccess(int code, HeaderIterator headers, String body) {
      heard.add("success " + body);
    }

    public void onFailure(int code, HeaderIterator headers, String message, String body) {
      heard.add("failure " + code + " " + message);
    }

    public void onCancel(int code, HeaderIterator headers, String body) {
      heard.add("cancel " + body);
    }
  };

  private String next() throws InterruptedException {
    await(() -> !heard.isEmpty());
    return heard.remove(0);
  }

  private String pay(String itemId, int price) throws InterruptedException {
    PaymentItem item = new PaymentItem(itemId, "Potion", price, 1);
    item.setImageUrl("http://203.0.113.10/act/image/potion.png");
    Payment payment = new Payment("Item purchase", new ArrayList<PaymentItem>(Arrays.asList(item)));
    payment.setCallbackUrl("http://203.0.113.10/act/callback.php");
    payment.request(RuntimeEnvironment.getApplication(), listener);
    String paymentId = next().substring("success ".length());
    Payment.verify(paymentId, listener);
    return paymentId;
  }

  @Test
  public void aPurchaseIsVerifiedAndReportedNotPaidUnlessThePlatformSaysPaid() throws Exception {
    signIn(true);
    String first = pay("101", 120);
    assertEquals("failure 200 " + first, next());
    assertEquals("{\"callbackUrl\":\"http://203.0.113.10/act/callback.php\",\"message\":"
        + "\"Item purchase\",\"paymentItems\":[{\"imageUrl\":\"http://203.0.113.10/act/image/"
        + "potion.png\",\"itemId\":\"101\",\"itemName\":\"Potion\",\"quantity\":1,"
        + "\"unitPrice\":120.0}]}", platform.received("/api/rest/payment/").get(0).body);

    platform.social.payments.put(first, "paid");
    Payment.verify(first, listener);
    assertEquals("success " + first, next());
    String second = pay("102", 300);
    assertEquals("failure 200 " + second, next());
    platform.social.payments.put(second, "cancelled");
    Payment.verify(second, listener);
    assertEquals("cancel " + second, next());

    Payment.verify("pay-99", listener);
    assertEquals("failure 404 {\"code\":\"404\",\"message\":\"no such payment\"}", next());
  }
}
