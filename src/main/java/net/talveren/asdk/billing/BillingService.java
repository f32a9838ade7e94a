package net.talveren.asdk.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;

import com.android.vending.billing.IMarketBillingService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The market's in-app billing service, bound for the activity it wraps: billing support and
 * purchase requests go to the market, whose signed purchase states are stored, committed to the
 * platform and, once committed, confirmed. The signature is not checked here: no key is held by
 * the SDK, and the platform's commit receives it with the signed data.
 */
public class BillingService extends ContextWrapper implements ServiceConnection {
    /**
     * Tag for this class's stack traces.
     */
    private static final String TAG = "BillingService";

    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED
    }

    /** One order of a purchase state as the market signs it. */
    public static class Order {
        public String notificationId;
        public String orderId;
        public String productId;
        public long purchaseTime;
        public int purchaseState;
        public String developerPayload;

        /**
         * The market's number maps by position onto PurchaseState: 0 is PURCHASED, 1 CANCELED, 2
         * REFUNDED. A value outside 0..2, such as -1 or 3, reads as CANCELED. Reordering the
         * constants changes this mapping.
         */
        public PurchaseState getPurchaseState() {
            PurchaseState[] states = PurchaseState.values();
            return purchaseState >= 0 && purchaseState < states.length ? states[purchaseState] : PurchaseState.CANCELED;
        }
    }

    /** The market's signed purchase state: its orders, with the signed data and signature as received. */
    public static class PurchaseStateChanged {
        public Order[] orders;
        /**
         * Gson skips transient fields, so these are neither read from nor written to the JSON.
         * parse sets them after reading.
         */
        transient String signedData;
        transient String signature;

        /**
         * Malformed JSON throws JsonSyntaxException before either field is set.
         */
        static PurchaseStateChanged parse(String signedData, String signature) {
            PurchaseStateChanged changed = ServiceLocator.get(Gson.class).fromJson(signedData, PurchaseStateChanged.class);
            changed.signedData = signedData;
            changed.signature = signature;
            return changed;
        }
    }

    /** The platform's answer to a commit. */
    public static class CommitResponse {
        public String status;
    }

    private IMarketBillingService market;
    private final boolean bound;
    private final BillingReceiver receiver = new BillingReceiver(this);
    /** The product of each purchase request the market has not answered yet. */
    private final Map<Long, String> requests = new ConcurrentHashMap<Long, String>();

    BillingService(Context context) {
        super(context);
        // The receiver is registered before binding, and unbind undoes both.
        registerReceiver(receiver, BillingReceiver.getFilter());
        // Records whether bindService succeeded, so unbind calls unbindService only for a binding
        // that was made.
        bound = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The market can be used only between connect and disconnect. While it is null, send
        // answers null.
        market = IMarketBillingService.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        market = null;
    }

    /**
     * Unregisters the constructor's receiver, then unbinds if the bind succeeded.
     */
    final void unbind() {
        unregisterReceiver(receiver);
        if (bound) {
            unbindService(this);
        }
    }

    /**
     * Every request carries its method, API version 1 and this package's name.
     */
    private Bundle request(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", getPackageName());
        return request;
    }

    /** The market's answer, null while the market is not bound or when it fails. */
    private Bundle send(Bundle request) {
        if (market != null) {
            try {
                return market.sendBillingRequest(request);
            } catch (RemoteException e) {
                Logger.printStackTrace(TAG, e);
                BillingResponseHandler.notifySystemError();
            }
        }
        return null;
    }

    /**
     * A missing answer reads as RESULT_SERVICE_UNAVAILABLE. A bundle without RESPONSE_CODE gives
     * getInt's default of 0.
     */
    private static BillingReceiver.ResponseCode responseCode(Bundle response) {
        return response == null ? BillingReceiver.ResponseCode.RESULT_SERVICE_UNAVAILABLE
                : BillingReceiver.ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
    }

    final boolean checkBillingSupported() {
        BillingReceiver.ResponseCode code = responseCode(send(request("CHECK_BILLING_SUPPORTED")));
        // The handler hears every outcome, unavailable included, before the boolean is returned.
        BillingResponseHandler.checkBillingSupportedResponse(code);
        return code == BillingReceiver.ResponseCode.RESULT_OK;
    }

    /** Asks the market to sell the product, the caller's payload with it. */
    final boolean requestPurchase(String productId) {
        Bundle request = request("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        request.putString("DEVELOPER_PAYLOAD", CallerInfo.getDeveloperPayload());
        Bundle response = send(request);
        if (responseCode(response) != BillingReceiver.ResponseCode.RESULT_OK) {
            return false;
        }
        // The response is non-null here, since a null one reads as unavailable. The entry is kept
        // until checkResponseCode gets the same REQUEST_ID.
        requests.put(response.getLong("REQUEST_ID"), productId);
        return true;
    }

    /** The market's answer to a purchase request: one it did not take is aborted. */
    final void checkResponseCode(long requestId, BillingReceiver.ResponseCode code) {
        // Removed whatever the code, so each id is acted on once. An unknown or already answered
        // id is notified but never aborted.
        String productId = requests.remove(requestId);
        PurchaseNotifier.notifyResult(code);
        if (productId != null && code != BillingReceiver.ResponseCode.RESULT_OK) {
            BillingResponseHandler.abortPurchaseRequest();
        }
    }

    final void getPurchaseInformation(String notifyId) {
        Bundle request = request("GET_PURCHASE_INFORMATION");
        // A fresh random nonce for each request.
        request.putLong("NONCE", new SecureRandom().nextLong());
        request.putStringArray("NOTIFY_IDS", new String[] {notifyId});
        send(request);
    }

    /** Stores the orders, then commits the signed data to the platform. */
    final void purchaseStateChanged(String signedData, String signature) {
        PurchaseStateChanged changed;
        try {
            changed = PurchaseStateChanged.parse(signedData, signature);
        } catch (JsonSyntaxException e) {
            Logger.printStackTrace(TAG, e);
            return;
        }
        // Orders are stored before the commit, each row holding the full signed data and
        // signature. A commit that never answers therefore leaves them with a null status, to be
        // resent.
        PurchaseDatabase db = new PurchaseDatabase(this);
        for (Order order : changed.orders) {
            db.insertOrder(order.orderId, order.productId, order.purchaseTime, signedData, signature);
        }
        db.close();
        Commit.send(signedData, signature, new CommitResponseListener(this, ServiceLocator.get(Gson.class), changed, 0));
    }

    public final void confirmNotifications(PurchaseStateChanged changed) {
        List<String> notifyIds = new ArrayList<String>();
        // All notification ids are confirmed in one request.
        for (Order order : changed.orders) {
            notifyIds.add(order.notificationId);
        }
        Bundle request = request("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds.toArray(new String[0]));
        send(request);
    }

    /**
     * Writes the same status to every order of the state. An order id with no row updates nothing.
     */
    static void updatePurchaseStatus(BillingService service, PurchaseStateChanged changed, int status) {
        PurchaseDatabase db = new PurchaseDatabase(service);
        for (Order order : changed.orders) {
            db.updateStatus(order.orderId, status);
        }
        db.close();
    }
}
