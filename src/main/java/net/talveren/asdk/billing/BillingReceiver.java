/*
 * Receives three market broadcasts and passes each one's extras to BillingService. Response codes
 * go to checkResponseCode with their request id, purchase notifications to getPurchaseInformation,
 * and state changes, with the signed data and signature, to purchaseStateChanged. getFilter builds
 * the filter that matches exactly these actions.
 */
package net.talveren.asdk.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the market's answers (a request's response code, a notification of a purchase and
 * the purchase's signed state) and hands them to the billing service.
 */
public class BillingReceiver extends BroadcastReceiver {
    static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

    /** The market's response codes, in the order of their numbers. */
    public enum ResponseCode {
        /**
         * The ordinals are the market's integer codes, so reordering these constants changes how
         * every code is read.
         */
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

        /**
         * An out-of-range index falls back to RESULT_ERROR. For example, 2 gives
         * RESULT_SERVICE_UNAVAILABLE, while 7, or -1 for a missing extra, gives RESULT_ERROR.
         */
        static ResponseCode valueOf(int index) {
            ResponseCode[] values = values();
            return index < 0 || index >= values.length ? RESULT_ERROR : values[index];
        }
    }

    private final BillingService service;

    /**
     * There is no no-argument constructor; the receiver is built in code with the service it
     * forwards to.
     */
    BillingReceiver(BillingService service) {
        this.service = service;
    }

    static IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter(ACTION_RESPONSE_CODE);
        filter.addAction(ACTION_NOTIFY);
        filter.addAction(ACTION_PURCHASE_STATE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with any other action, or none, is ignored.
        String action = intent.getAction();
        if (ACTION_RESPONSE_CODE.equals(action)) {
            // A missing request_id reaches the service as -1.
            service.checkResponseCode(intent.getLongExtra("request_id", -1),
                    ResponseCode.valueOf(intent.getIntExtra("response_code", -1)));
        } else if (ACTION_NOTIFY.equals(action)) {
            // Missing string extras reach the service as null.
            service.getPurchaseInformation(intent.getStringExtra("notification_id"));
        } else if (ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            service.purchaseStateChanged(intent.getStringExtra("inapp_signed_data"),
                    intent.getStringExtra("inapp_signature"));
        }
    }
}
