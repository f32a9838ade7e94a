package net.talveren.asdk.billing.market;

import net.talveren.asdk.billing.BillingResponseHandler;
import net.talveren.asdk.billing.BillingService;
import net.talveren.asdk.core.Logger;

/**
 * Confirms a committed purchase state's notifications to the market, which then stops sending
 * them, and completes each order's purchase request.
 */
public final class PurchaseConfirmer {
    public static void confirm(BillingService service, int requestId, BillingService.PurchaseStateChanged changed) {
        // The request id is only logged.
        Logger.debug("PurchaseConfirmer", "confirm request " + requestId);
        // Confirms first, then completes each order with its mapped state. An out-of-range state
        // completes as CANCELED.
        service.confirmNotifications(changed);
        for (BillingService.Order order : changed.orders) {
            BillingResponseHandler.completePurchaseRequest(order.productId, order.getPurchaseState());
        }
    }
}
