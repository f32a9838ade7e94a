// Stand-in for the market's in-app billing service (the store app the SDK binds to). Billing is
// supported; a purchase request ends not purchased, cancelled by the user, unless a test sets
// purchased. A purchase is notified, its state signed with the stand-in's own RSA key when asked
// for, and confirmed notifications are kept.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {
    private static final KeyPair KEYS;

    static {
        try {
            KEYS = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Context context;
    /** Whether a purchase request ends purchased; a test sets it. */
    public volatile boolean purchased;
    /** Every request received, in order. */
    public final List<Bundle> requests = new CopyOnWriteArrayList<Bundle>();
    /** The notifications the application confirmed. */
    public final List<String> confirmed = new CopyOnWriteArrayList<String>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private long lastId;

    public MarketBillingService(Context context) {
        this.context = context;
    }

    /** The key the purchase states are signed with. */
    public static PublicKey publicKey() {
        return KEYS.getPublic();
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        requests.add(request);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        String method = request.getString("BILLING_REQUEST");
        long id = ++lastId;
        answer.putLong("REQUEST_ID", id);
        try {
            // A purchase answer carries no PURCHASE_INTENT for the app to start the checkout
            // screen with, unlike the market service, which returns one. Here the outcome is
            // broadcast at once, before this call returns.
            if ("REQUEST_PURCHASE".equals(method)) {
                context.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                        .putExtra("request_id", id).putExtra("response_code", purchased ? 0 : 1));
                if (purchased) {
                    JSONObject order = new JSONObject().put("notificationId", "notify-" + id)
                            .put("orderId", "order-" + id).put("packageName", request.getString("PACKAGE_NAME"))
                            .put("productId", request.getString("ITEM_ID")).put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0).put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
                    orders.put("notify-" + id, order);
                    context.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY")
                            .putExtra("notification_id", "notify-" + id));
                }
            } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
                JSONArray list = new JSONArray();
                for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                    list.put(orders.get(notifyId));
                }
                String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", list).toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(KEYS.getPrivate());
                signer.update(signedData.getBytes("UTF-8"));
                context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                        .putExtra("inapp_signed_data", signedData)
                        .putExtra("inapp_signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
            } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
                for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                    confirmed.add(notifyId);
                }
            }
        } catch (JSONException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
