/*
 * buy() has the engine call PurchaseItem and returns the shadow of the web view inside the popup
 * it opens. confirm() clicks the page's confirm, closes the page and returns the PaymentFinish the
 * engine then receives. The platform server records the payment request and decides each payment's
 * status, so results follow newPaymentStatus.
 */
package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import net.talveren.asdk.core.ui.ShadowPageWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** PurchaseItem as the engine makes it: the platform's payment page, confirmed and verified or cancelled, ends in PaymentFinish. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class PurchaseTest extends SignedInMain {
    /** The payment page PurchaseItem shows. */
    private ShadowPageWebView buy(int item, int quantity, int responder) throws Exception {
        // The item name goes in as SJIS bytes, yet the page and the request show it decoded as the
        // character.
        byte[] name = "剣".getBytes("SJIS");
        gl(() -> GreeSdkUty.PurchaseItem(item, name, "sword.png".getBytes(), "A sharp sword".getBytes(), 300, quantity, responder));
        return Shadow.extract(((WebViewPopupDialog) ShadowDialog.getLatestDialog()).getWebView());
    }

    /** What the engine is told once the user has confirmed on the page. */
    private String confirm(ShadowPageWebView page) throws Exception {
        page.click("confirm");
        assertTrue(page.clickClose());
        return engine.next("GreeSdkUty.PaymentFinish");
    }

    @Test
    public void theItemShownIsPaidOnlyWhenConfirmedAndThePlatformSaysSo() throws Exception {
        ShadowPageWebView page = buy(12, 2, 5);
        assertTrue(page.page(), page.page().contains("<li>剣 300 x 2</li>"));
        // The request body carries one item whose image name is joined to the platform's image
        // path and whose price is written as a float.
        assertEquals("app_id=57201&callbackUrl=http://203.0.113.10/act/callback.php&message=" + main.getString(R.string.greesdk_payment)
                + "&paymentItems=[{\"description\":\"A sharp sword\",\"imageUrl\":\"http://203.0.113.10/act/image/sword.png\","
                + "\"itemId\":\"12\",\"itemName\":\"剣\",\"quantity\":2,\"unitPrice\":300.0}]",
                URLDecoder.decode(platform.received("/dialog/payment").get(0).body, StandardCharsets.UTF_8));
        // The engine still gets the payment id, but with -1 as the result.
        assertEquals("GreeSdkUty.PaymentFinish(-1, bytes[5]\"pay-1\", 12, 5)", confirm(page)); // the user has not paid

        platform.social.newPaymentStatus = "paid";
        assertEquals("GreeSdkUty.PaymentFinish(3, bytes[5]\"pay-2\", 13, 6)", confirm(buy(13, 1, 6)));

        // Cancelling reports -2 and records no payment, so the count stays at the two earlier
        // purchases.
        assertTrue(buy(14, 1, 7).click("cancel"));
        assertEquals("GreeSdkUty.PaymentFinish(-2, bytes[1]\"1\", 14, 7)", engine.next("GreeSdkUty.PaymentFinish"));
        assertEquals(2, platform.social.payments.size());
    }

    @Test
    public void aPaymentPageThatCannotBeLoadedAbortsThePurchase() throws Exception {
        String platformUrl = System.getProperty("asdk.connectUrl");
        // Binding port 0 and closing the socket yields a port nothing listens on, so the payment
        // page cannot load.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("asdk.connectUrl", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            buy(15, 1, 8);
        } finally {
            // The URL is restored even if buy throws, so later tests still reach the platform.
            System.setProperty("asdk.connectUrl", platformUrl);
        }
        assertEquals("GreeSdkUty.PaymentFinish(-1, bytes[1]\"1\", 15, 8)", engine.next("GreeSdkUty.PaymentFinish"));
    }
}
