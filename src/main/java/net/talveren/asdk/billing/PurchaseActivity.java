/*
 * Hosts the coin shop once onAuthorized has checked the intent: it creates the billing objects,
 * registers an observer with BillingResponseHandler and a listener with PurchaseNotifier, then
 * resends uncommitted receipts through UncommittedOrderResender and shows the shop dialog whatever
 * the resend outcome. Dismissing the shop finishes the activity, and the two registrations stay
 * until GreeBilling.destroy clears them.
 */
package net.talveren.asdk.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import net.talveren.asdk.core.ResourceIds;

/**
 * Hosts the coin shop (PurchaseDialog) for the user and application its intent names
 * (CallerInfo), once the receipts left uncommitted are sent again; it ends with the shop.
 */
public class PurchaseActivity extends BaseBillingActivity {
    /** What the coin shop hears of its purchase requests. */
    public static class PurchaseObserver {
        /**
         * Every callback is empty, so a subclass overrides only what it needs, as onAuthorized
         * does with onRequestPurchaseCompleted alone.
         */
        public void onRequestPurchaseStarted() {
        }

        public void onRequestPurchaseAborted() {
        }

        public void onRequestPurchaseCompleted(String productId, BillingService.PurchaseState purchaseState) {
        }

        public void onBillingSupported(BillingReceiver.ResponseCode responseCode) {
        }

        public void onConnectionError() {
        }

        public void onSystemError() {
        }
    }

    /** What the activity hears of its purchases; the owner shows their errors. */
    public static class Listener {
        /**
         * onAuthorized sets it to this activity before handing the listener to PurchaseNotifier.
         */
        Activity owner;

        public void onStarted() {
        }

        public void onFinished() {
        }

        public void onCancelled() {
        }

        public void onFailed() {
        }

        public void onPurchaseState(String requestId, BillingService.PurchaseState purchaseState) {
        }
    }

    private PurchaseDialog purchaseDialog;

    GreeBilling getGreeBilling() {
        return greeBilling;
    }

    @Override
    protected void onAuthorized() {
        // An intent CallerInfo rejects ends the activity once the error dialog's button is
        // pressed, before any billing object or registration exists.
        if (!CallerInfo.initialize(getIntent())) {
            CallerInfo.showIntentError(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }
        greeBilling = new GreeBilling(this);
        // The observer reads purchaseDialog when it is called, not when it is registered, so it
        // uses the dialog created further down.
        BillingResponseHandler.register(new PurchaseObserver() {
            @Override
            public void onRequestPurchaseCompleted(String productId, BillingService.PurchaseState purchaseState) {
                // A purchase the platform has taken shows the shop's completion page.
                if (purchaseState == BillingService.PurchaseState.PURCHASED) {
                    purchaseDialog.loadUrl(BillingUrl.getPurchaseCompletedUrl(productId));
                }
            }
        });
        Listener listener = new Listener() {
            @Override
            public void onFailed() {
                // Only onFailed is overridden: ShowErrorRunnable sends a user cancel to
                // onCancelled, which stays silent, while any other refused request shows the
                // market alert.
                showBillingUnsupportedAlertDialog();
            }
        };
        listener.owner = this;
        PurchaseNotifier.setListener(listener);
        purchaseDialog = new PurchaseDialog(this);
        purchaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // All three outcomes show the shop, so a failed resend or an empty backlog still opens it;
        // the failed receipt is not used here.
        new UncommittedOrderResender().execute(greeBilling.service, new UncommittedOrderResender.ResendListener() {
            @Override
            public void onCompleted() {
                purchaseDialog.show();
            }

            @Override
            public void onFailed(ReceiptData data) {
                purchaseDialog.show();
            }

            @Override
            public void onNotFound() {
                purchaseDialog.show();
            }
        });
    }

    /**
     * Resolves the message resource id to text and delegates to the String overload.
     */
    void showAlertDialog(int icon, int title, int message, DialogInterface.OnClickListener listener) {
        showAlertDialog(icon, title, getString(message), listener);
    }

    /**
     * A null listener still leaves the OK button, which just closes the alert.
     */
    void showAlertDialog(int icon, int title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener).show();
    }

    void showBillingUnsupportedAlertDialog() {
        showAlertDialog(android.R.drawable.ic_dialog_alert, ResourceIds.getStringId("gree_alert_error_title"),
                ResourceIds.getStringId("gree_cannot_connect_market_message"), null);
    }
}
