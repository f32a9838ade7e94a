/*
 * Handles the server's reply to a purchase commit. It parses the JSON body, passes the numeric
 * status to the billing service, and then either signals that a purchase started (status -3) or
 * confirms the purchase for the stored request id. HTTP failures, bad JSON and a missing or
 * non-numeric status are only logged.
 */
package net.talveren.asdk.billing;

import net.talveren.asdk.billing.market.PurchaseConfirmer;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.HeaderIterator;

final class CommitResponseListener implements ResponseListener {
    final BillingService.PurchaseStateChanged changed;
    final Gson jsonMapper;
    final int requestId;
    final BillingService service;

    CommitResponseListener(BillingService billingService, Gson parser, BillingService.PurchaseStateChanged purchaseStateChanged, int requestId) {
        this.service = billingService;
        this.jsonMapper = parser;
        this.changed = purchaseStateChanged;
        this.requestId = requestId;
    }

    @Override
    public final void onFailure(int statusCode, HeaderIterator headerIterator, String responseBody) {
        Logger.warn("BillingService", "response code: " + statusCode + ", body: " + responseBody);
    }

    @Override
    public final void onSuccess(int statusCode, HeaderIterator headerIterator, Object obj) {
        String body = (String) obj;
        Logger.debug("BillingService", body);
        boolean success = false;
        try {
            BillingService.CommitResponse response = this.jsonMapper.fromJson(body, BillingService.CommitResponse.class);
            // A body that parses to null, or one without a status field, skips both branches and
            // ends in the commit failed log.
            if (!(response == null || response.status == null)) {
                int status = Integer.parseInt(response.status);
                BillingService.updatePurchaseStatus(this.service, this.changed, status);
                // Status -3 leaves success false, so the finally block also logs commit failed
                // after the listener is notified.
                if (status == -3) {
                    PurchaseNotifier.notifyPurchaseStarted();
                } else {
                    PurchaseConfirmer.confirm(this.service, this.requestId, this.changed);
                    success = true;
                }
            }
        } catch (JsonSyntaxException exception) {
            Logger.printStackTrace("BillingService", exception);
        } catch (NumberFormatException exception2) {
            Logger.printStackTrace("BillingService", exception2);
        } finally {
            // Confirmation is the only path that sets success, so every other outcome, including
            // caught exceptions, logs this warning.
            if (!success) {
                Logger.warn("BillingService", "commit failed.");
            }
        }
    }
}
