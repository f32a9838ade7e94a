/*
 * Forwards billing events to a single PurchaseObserver held in a static field. register replaces
 * any earlier observer and unregister clears it. While no observer is set, every notify method
 * does nothing, so events are dropped rather than queued.
 */
package net.talveren.asdk.billing;

public class BillingResponseHandler {
	private static PurchaseActivity.PurchaseObserver sObserver = null;

	public static void abortPurchaseRequest() {
		if (sObserver != null) {
			sObserver.onRequestPurchaseAborted();
		}
	}

	public static void checkBillingSupportedResponse(BillingReceiver.ResponseCode responseCodeEnum) {
		if (sObserver != null) {
			sObserver.onBillingSupported(responseCodeEnum);
		}
	}

	public static void completePurchaseRequest(String productId, BillingService.PurchaseState purchaseStateEnum) {
		if (sObserver != null) {
			sObserver.onRequestPurchaseCompleted(productId, purchaseStateEnum);
		}
	}

	public static void failConnection() {
		if (sObserver != null) {
			sObserver.onConnectionError();
		}
	}

	public static void notifySystemError() {
		if (sObserver != null) {
			sObserver.onSystemError();
		}
	}

	/**
	 * Only the latest observer is kept; registering a second screen silently displaces the first.
	 */
	public static void register(PurchaseActivity.PurchaseObserver purchaseObserver) {
		sObserver = purchaseObserver;
	}

	public static void startPurchaseRequest() {
		if (sObserver != null) {
			sObserver.onRequestPurchaseStarted();
		}
	}

	public static void unregister() {
		sObserver = null;
	}
}
