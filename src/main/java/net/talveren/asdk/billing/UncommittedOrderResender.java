/*
 * Re-sends purchase receipts stored as uncompleted to the backend, one at a time, behind a
 * non-cancelable progress dialog. execute reads the receipt list from PurchaseDatabase. resend
 * then takes the first receipt, commits its JSON and signature, and on success confirms the
 * purchase state and calls itself for the next one. The progress dialog field is shared across
 * these calls and is dismissed and cleared either by complete once the list is empty, or on the
 * first failure. The listener hears onNotFound, onFailed with the failing receipt, or onCompleted
 * once the user taps OK on the completion alert.
 */
package net.talveren.asdk.billing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import org.apache.http.HeaderIterator;

import net.talveren.asdk.billing.market.PurchaseConfirmer;
import net.talveren.asdk.core.ResourceIds;

/**
 * 未完了になっている購入処理をリクエストする.
 */
public class UncommittedOrderResender {

    public interface ResendListener {
        void onCompleted();

        void onFailed(ReceiptData data);

        void onNotFound();
    }

    /**
     * Pending receipts; resend consumes it from the front, so after a failure it holds only the
     * receipts not yet tried.
     */
    private List<ReceiptData> mReceiptList;
    ProgressDialog mProgressDialog;

    /**
     * コンストラクタ.
     */
    public UncommittedOrderResender() {
        super();
    }

    /**
     * Called when every receipt has been sent; onCompleted is deferred until the user dismisses
     * the non-cancelable alert.
     */
    private void complete(Context context, final ResendListener listener) {
        mProgressDialog.dismiss();
        mProgressDialog = null;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(ResourceIds.getStringId("gree_alert_resend_uncommitted_order_completed_message"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    final void resend(final BillingService service, final ResendListener listener) {
        // An empty list ends the chain. execute only calls this with a non-null list, which the
        // remove below relies on.
        if (mReceiptList != null && mReceiptList.size() == 0) {
            complete(service, listener);
            return;
        }

        // Removing first means a failed receipt is not retried within this run; it is passed to
        // onFailed instead.
        final ReceiptData data = mReceiptList.remove(0);
        Commit commit = new Commit(service);
        commit.request(data.getJson(), data.getSignature(), new Commit.CommitListener() {
            @Override
            public void onFailure(int statusCode, HeaderIterator headers, String body) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                if (listener != null) {
                    listener.onFailed(data);
                }
            }

            @Override
            public void onSuccess(BillingService.PurchaseStateChanged purchaseState, final int backendResponseCode) {
                // A backend code of -3 is treated as a failure: the chain stops and the remaining
                // receipts are not sent.
                if (backendResponseCode == -3) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                    if (listener != null) {
                        listener.onFailed(data);
                    }
                } else {
                    // 未完了ステータスのNotificationを抑止する
                    PurchaseConfirmer.confirm(service, 0, purchaseState);
                    // Recursion drives the loop: each successful commit starts the next receipt,
                    // until the empty list reaches complete.
                    resend(service, listener);
                }
            }
        });
    }

    private void showProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(context
                .getString(ResourceIds
                .getStringId("gree_resend_uncommitted_order_progress")));
        mProgressDialog.show();
    }

    /**
     * 未完了リストを取得してその数だけ購入状態の送信を実行する.
     * @param service {@link BillingService}
     * @param listener {@link ResendListener}
     */
    public void execute(final BillingService service, final ResendListener listener) {
        // BillingService serves as the Context for the database and for both dialogs.
        PurchaseDatabase db = new PurchaseDatabase(service);
        mReceiptList = db.getUncompletedReceipt();
        db.close();
        // A null list means onNotFound; an empty but non-null list still shows the progress dialog
        // and goes straight to the completion alert.
        if (mReceiptList == null) {
            listener.onNotFound();
        } else {
            showProgressDialog(service);
            resend(service, listener);
        }
    }
}
