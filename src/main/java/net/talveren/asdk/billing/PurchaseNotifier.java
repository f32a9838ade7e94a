/*
 * Static relay from billing code to the one purchase-screen listener currently registered. Each
 * notify method does nothing while no listener is set. setListener replaces any earlier listener
 * and clearListener removes it. notifyResult acts only on a code other than RESULT_OK, posting an
 * error runnable to the UI thread of the listener's owning activity.
 */
package net.talveren.asdk.billing;

public final class PurchaseNotifier {
    private static PurchaseActivity.Listener listener = null;

    public static void clearListener() {
        listener = null;
    }

    public static void notifyPurchaseStarted() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    public static void notifyPurchaseFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    public static void notifyPurchaseCancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public static void notifyPurchaseFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public static void notifyResult(BillingReceiver.ResponseCode result) {
        if (listener != null) {
            // The static field is read once, so the owner and the runnable's listener are the same
            // object even if the field changes.
            PurchaseActivity.Listener current = listener;
            if (result != BillingReceiver.ResponseCode.RESULT_OK) {
                current.owner.runOnUiThread(new ShowErrorRunnable(current, result));
            }
        }
    }

    public static void notifyPurchaseState(String requestId, BillingService.PurchaseState purchaseState) {
        if (listener != null) {
            listener.onPurchaseState(requestId, purchaseState);
        }
    }

    public static void setListener(PurchaseActivity.Listener newListener) {
        listener = newListener;
    }
}
