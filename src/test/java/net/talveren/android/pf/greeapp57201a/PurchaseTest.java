package net.talveren.android.pf.greeapp57201a;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

/** PurchaseItem as the engine makes it: the platform's payment, verified, ends in PaymentFinish. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends SignedInMain {
    private String buy(int item, int quantity, int responder) throws Exception {
        byte[] name = "剣".getBytes("SJIS");
        gl(() -> GreeSdkUty.PurchaseItem(item, name, "sword.png".getBytes(), "A sharp sword".getBytes(), 300, quantity, responder));
        return engine.next("GreeSdkUty.PaymentFinish");
    }

    @Test
    public void aPurchaseIsPaidOnlyWhenThePlatformSaysSo() throws Exception {
        assertEquals("GreeSdkUty.PaymentFinish(-1, bytes[5]\"pay-1\", 12, 5)", buy(12, 1, 5)); // the user has not paid
        JSONObject order = new JSONObject(platform.received(PlatformServer.API + "payment/").get(0).body);
        assertEquals("http://203.0.113.10/act/callback.php", order.getString("callbackUrl"));
        assertEquals(main.getString(R.string.greesdk_payment), order.getString("message"));
        assertEquals("{\"description\":\"A sharp sword\",\"imageUrl\":\"http:\\/\\/203.0.113.10\\/act\\/image\\/sword.png\","
                + "\"itemId\":\"12\",\"itemName\":\"剣\",\"quantity\":1,\"unitPrice\":300}",
                order.getJSONArray("paymentItems").get(0).toString());

        platform.social.newPaymentStatus = "paid";
        assertEquals("GreeSdkUty.PaymentFinish(3, bytes[5]\"pay-2\", 13, 6)", buy(13, 2, 6));

        gl(() -> GreeSdkUty.ReqLogout(7));
        engine.next("GreeSdkUty.ResultLogout");
        assertEquals("GreeSdkUty.PaymentFinish(-1, bytes[0]\"\", 14, 8)", buy(14, 1, 8)); // signed out
        assertEquals(2, platform.social.payments.size());
    }
}
