package net.talveren.asdk.billing;

/**
 * Tells the purchase listener of a request the market did not take: cancelled by the user, or
 * failed.
 */
final class ShowErrorRunnable implements Runnable {
    private final PurchaseActivity.Listener listener;
    private final BillingReceiver.ResponseCode result;

    ShowErrorRunnable(PurchaseActivity.Listener listener, BillingReceiver.ResponseCode result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // Only a user cancel counts as cancelled. Every other code, unavailable included, is
        // reported as failed.
        if (result == BillingReceiver.ResponseCode.RESULT_USER_CANCELED) {
            listener.onCancelled();
        } else {
            listener.onFailed();
        }
    }
}
