package net.talveren.asdk.billing;

import android.content.Context;

/**
 * The coin shop's side of the market: billing support and purchase requests through the billing
 * service, which destroy ends with the relays' registrations.
 */
public class GreeBilling {
    final BillingService service;

    /**
     * Construction binds the market and registers the receiver. Call destroy to release both.
     */
    GreeBilling(Context context) {
        service = new BillingService(context);
    }

    public boolean checkBillingSupported() {
        return service.checkBillingSupported();
    }

    public boolean requestPurchase(String productId) {
        return service.requestPurchase(productId);
    }

    /**
     * Also clears the handler and notifier registrations so they stop receiving results.
     */
    public void destroy() {
        service.unbind();
        BillingResponseHandler.unregister();
        PurchaseNotifier.clearListener();
    }
}
