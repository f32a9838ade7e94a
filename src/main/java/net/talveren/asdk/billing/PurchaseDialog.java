package net.talveren.asdk.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.apache.http.HeaderIterator;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.performance.EventTypes;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class PurchaseDialog extends WebViewPopupDialog {
    static final String TAG = PurchaseDialog.class.getSimpleName();

    private CommandInterfaceWebView mWebView;
    PurchaseActivity mActivity;
    /**
     * Tracker taken from the service locator; mPerformData is the single item the deposit marks
     * are recorded on.
     */
    private final PerformanceTracker mManager = ServiceLocator.get(PerformanceTracker.class);
    private PerformanceItem mPerformData;

    /**
     * Event codes handed to the parent through getOpenedEvent and getClosedEvent.
     */
    public static final int OPENED = 0;
    public static final int CLOSED = 1;

    public PurchaseDialog(PurchaseActivity activity) {
        super(activity);

        // The item is created once per dialog, so every purchase link and confirmation page seen
        // by this dialog records onto the same item.
        mPerformData = mManager.startItem(EventTypes.Category.PAYMENT_DEPOSIT_IAB);

        mActivity = activity;
        // Cached after the superclass constructor has run, so loadUrl and onKeyUp work on the same
        // web view.
        mWebView = getWebView();
        switchDismissButton(true);
    }

    @Override
    protected void createWebViewClient() {
        mWebViewClient = new PurchaseDialogWebViewClient(getContext());
    }

    @Override
    protected int getClosedEvent() {
        return CLOSED;
    }

    @Override
    protected String getEndPoint() {
        // The '&' expects the coin shop URL to already carry a query string; the calling app's id
        // is appended as src_app_id.
        String endpoint = BillingUrl.getCoinShopUrl() + "&src_app_id=" + CallerInfo.getAppId();
        return endpoint;
    }

    @Override
    protected int getOpenedEvent() {
        return OPENED;
    }

    /**
     * Set only by createWebViewClient and handed out by getWebViewClient; it is null until that
     * hook has run.
     */
    private PurchaseDialogWebViewClient mWebViewClient;

    @Override
    protected PopupDialogWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Back steps through the web view's history and closes the dialog only when there is nothing
     * left to go back to; back is always reported as handled. Other keys go to the parent class's
     * key handling and its result is returned.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack())
                mWebView.goBack();
            else
                dismiss();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Adds purchase and history link handling, plus the deposit_end mark, on top of the popup
     * client's own URL handling.
     */
    class PurchaseDialogWebViewClient extends PopupDialogWebViewClient {
        public PurchaseDialogWebViewClient(Context context) {
            super(context);
        }

        /**
         * Gson target for the user status response; the JSON must wrap the fields below in an
         * entry object.
         */
        class UserStatus {
            public UserStatusEntry entry;

            private UserStatus() {
            }
        }
        
        /**
         * Field names mirror the JSON keys, hence the snake_case; user_status arrives as a string
         * and is parsed to an int by the caller. Gson creates instances by reflection, so the
         * private constructors do not block parsing.
         */
        class UserStatusEntry {
            public String title;
            public String message;
            public String cause;
            public String user_id;
            public String user_status;

            private UserStatusEntry() {
            }
        }

        /**
         * Hands the product to the activity's billing object; a false return means the request
         * could not be started, so the user sees a cannot-connect alert and the failure is logged.
         */
        final void requestPurchase(String productId) {
            if (!mActivity.getGreeBilling().requestPurchase(productId)) {
                mActivity.showAlertDialog(android.R.drawable.ic_dialog_alert,
                        ResourceIds.getStringId("gree_alert_error_title"),
                        ResourceIds.getStringId("gree_cannot_connect_market_message"), null);
                Logger.debug(TAG, "REQUEST_PURCHASE failed.");
            }
        }
        
        private void requestUserStatus(final String productId, ResponseListener<String> callback) {
            final TreeMap<String, Object> additionalParams;
            // TreeMap keeps the parameters sorted by key when they are passed on to the request.
            additionalParams = new TreeMap<String, Object>();

            // Current device-local time as a 14-digit year-to-second string, built with a fresh
            // formatter on each call.
            final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            final String purchaseDate = format.format(new Date());

            additionalParams.put("purchaseDate", purchaseDate);
            additionalParams.put("productId", productId);
            additionalParams.put("appVersion", Core.getAppVersion());
            additionalParams.put("verifyType", "P001");
            // GET on the user status endpoint; the answer arrives asynchronously through callback.
            new ApiRequest().request("/userstatus/@me/@self", "get", additionalParams, callback);
        }
        
        private boolean handleHistoryLaunch(String url) {
            boolean handled = false;
            // Both the prefix and the suffix must match, so any greeapp URL ending in the history
            // marker qualifies. The dialog is dismissed before the history activity is launched
            // from the owning activity.
            if (url.startsWith("greeapp") && url.endsWith("gree-wallet-deposit-history-launch")) {
                handled = true;
                dismiss();
                PurchaseHistoryActivity.launch(mActivity);
            }
            return handled;
        }

        private boolean handlePurchaseRequest(String url) {
            boolean handled = false;
            // Any URL with this prefix is reported as handled, even when product_id is missing or
            // a check fails, so the web view never tries to load it itself.
            if (url.startsWith("greeapp://purchase")) {
                handled = true;
                String productId;

                // Recorded as soon as the link is caught, before product_id or any check is looked
                // at.
                mManager.recordItem(mPerformData, "deposit_start");

                productId = Uri.parse(url).getQueryParameter("product_id");
                // With no product_id, nothing happens beyond the deposit_start mark.
                if (productId != null) {
                    // Checks run in order: valid user ID, then billing support, then the
                    // server-side user status; each failure shows its own alert.
                    if (CallerInfo.isValidUserId()) {
                        if (mActivity.getGreeBilling().checkBillingSupported()) {
                            ResponseListener<String> callback;
                            callback = new ResponseListener<String>() {
                                @Override
                                public void onFailure(int statusCode, HeaderIterator headers,
                                        String body) {
                                    // Clears the request state set by startPurchaseRequest below;
                                    // the alert is only shown while the dialog is still on screen.
                                    BillingResponseHandler.abortPurchaseRequest();
                                    if (isShowing()) {
                                        mActivity.showAlertDialog(
                                                android.R.drawable.ic_dialog_alert,
                                                ResourceIds.getStringId("gree_alert_error_title"),
                                                ResourceIds.getStringId("gree_alert_connection_error_message"), null);
                                    }
                                }

                                @Override
                                public void onSuccess(int statusCode, HeaderIterator headers,
                                        String body) {
                                    // Responses arriving after the dialog was closed are dropped
                                    // without any action.
                                    if (isShowing()) {
                                        UserStatus entry = null;
                                        Gson obj = ServiceLocator.get(Gson.class);
                                        try {
                                            // Malformed JSON is logged and leaves entry null, so
                                            // the callback ends silently.
                                            entry = obj.fromJson(body, UserStatus.class);
                                        } catch (JsonSyntaxException e) {
                                            Logger.printStackTrace(TAG, e);
                                        }
                                        if (entry != null) {
                                            int userStatus;
                                            try {
                                                // A user_status that is not an integer, such as an
                                                // empty string, is logged and ends the callback with
                                                // no alert.
                                                userStatus = Integer.parseInt(entry.entry.user_status);
                                            } catch (NumberFormatException e) {
                                                Logger.printStackTrace(TAG, e);
                                                return;
                                            }
                                            // Zero or above allows the purchase; a negative value
                                            // shows the server's text instead, e.g. title T and
                                            // message M give T, a line break, then M, while an
                                            // empty title shows M alone.
                                            if (userStatus >= 0) {
                                                requestPurchase(productId);
                                            } else {
                                                String message;
                                                if (TextUtils.isEmpty(entry.entry.title))
                                                    message = entry.entry.message;
                                                else
                                                    message = entry.entry.title + "\n" + entry.entry.message;
                                                mActivity.showAlertDialog(android.R.drawable.ic_dialog_alert,
                                                        ResourceIds.getStringId("gree_alert_error_title"), message, null);
                                            }
                                        }
                                    }
                                }
                            };
                            
                            // Marked before the status request is sent; onFailure undoes it with
                            // abortPurchaseRequest.
                            BillingResponseHandler.startPurchaseRequest();
                            requestUserStatus(productId, callback);
                        } else {
                            mActivity.showBillingUnsupportedAlertDialog();
                        }
                    } else {
                        // With an invalid user ID the purchase cannot go on, so confirming the
                        // alert also closes this dialog.
                        mActivity.showAlertDialog(
                                android.R.drawable.ic_dialog_alert, ResourceIds
                                        .getStringId("gree_alert_error_title"), ResourceIds
                                        .getStringId("gree_check_user_id_failed_message"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismiss();
                                    }
                                });
                    }
                }
            }
            return handled;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret;
            // Purchase links are tried before history links, so a URL matching both is treated as
            // a purchase; anything else falls back to the popup client.
            if (handlePurchaseRequest(url)) {
                ret = true;
            } else if (handleHistoryLaunch(url)) {
                ret = true;
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }

            return ret;
        }

        /**
         * Left empty, so this client takes no action of its own when the dialog is closed.
         */
        @Override
        protected void onDialogClose(String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished page whose URL contains act=google_iab_ok adds the deposit_end mark to
            // the same item that holds deposit_start.
            if (url.contains("act=google_iab_ok")) {
                mManager.recordItem(mPerformData, "deposit_end");
            }
        }

    }
}
