/*
 * Posts a purchase's signed data and signature to the platform's commit URL as JSON. The static
 * send takes any listener, as BillingService.purchaseStateChanged uses it; request, on an instance
 * holding a BillingService, parses the answer, stores its status on each order, and only then
 * tells its CommitListener.
 */
package net.talveren.asdk.billing;

import java.util.Map;
import java.util.TreeMap;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.RequestHelper;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

import com.google.gson.Gson;

/**
 * Commits a purchase's signed data and signature to the platform, which answers the order's
 * status.
 */
final class Commit {
    interface CommitListener {
        void onFailure(int statusCode, HeaderIterator headers, String body);

        /**
         * backendResponseCode is the parsed status, already written to the order rows when this
         * runs.
         */
        void onSuccess(BillingService.PurchaseStateChanged purchaseState, int backendResponseCode);
    }

    private final BillingService service;

    Commit(BillingService service) {
        this.service = service;
    }

    /**
     * The TreeMap sorts the keys, so the JSON always reads {"signature":…,"signed_data":…},
     * signature first.
     */
    static void send(String json, String signature, ResponseListener<String> listener) {
        Map<String, String> body = new TreeMap<String, String>();
        body.put("signed_data", json);
        body.put("signature", signature);
        RequestHelper.sendJsonRequest(BillingUrl.getCommitUrl(), 1, ServiceLocator.get(Gson.class).toJson(body), false, listener);
    }

    /** The status is stored before the listener hears it; an answer without one is a failure. */
    void request(final String json, final String signature, final CommitListener listener) {
        send(json, signature, new ResponseListener<String>() {
            @Override
            public void onFailure(int statusCode, HeaderIterator headers, String body) {
                listener.onFailure(statusCode, headers, body);
            }

            @Override
            public void onSuccess(int statusCode, HeaderIterator headers, String body) {
                int status;
                BillingService.PurchaseStateChanged changed;
                try {
                    // A body that is not JSON, lacks a status, or has one like "ok" throws, and
                    // the success becomes onFailure with the same code and body; "-3" parses to -3
                    // and is stored, so that order still counts as uncompleted.
                    status = Integer.parseInt(ServiceLocator.get(Gson.class).fromJson(body, BillingService.CommitResponse.class).status);
                    changed = BillingService.PurchaseStateChanged.parse(json, signature);
                } catch (RuntimeException e) {
                    onFailure(statusCode, headers, body);
                    return;
                }
                BillingService.updatePurchaseStatus(service, changed, status);
                listener.onSuccess(changed, status);
            }
        });
    }
}
