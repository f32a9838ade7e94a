/*
 * Popup web view that shows the purchase history from the cached history.html. show loads that
 * page with the cache directory as its base URL. When a page under that base finishes loading, the
 * client injects localized strings and the first ten entries and then reveals the view. Entries
 * come from PurchaseDatabase, are filtered by matchesOrder and are appended through JavaScript
 * calls. The page's commands ask for more entries or for deposit contact; contact posts a receipt
 * to the help URL. The back key steps through web history and falls back to reloading the cached
 * page.
 */
package net.talveren.asdk.billing;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;

import net.talveren.asdk.api.PlatformInfo;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.performance.EventTypes;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryDialog extends WebViewPopupDialog {
    private static final String TAG = PurchaseHistoryDialog.class.getSimpleName();
    /**
     * A file URL of the cache directory with a trailing slash; any page whose URL starts with it
     * counts as the cached history page.
     */
    private final String cacheUrl;
    private CommandInterfaceWebView webView;
    private HistoryWebViewClient webViewClient;
    /**
     * One performance item per dialog, started in the constructor and marked at history_start and
     * contact_start.
     */
    private final PerformanceTracker mManager = ServiceLocator.get(PerformanceTracker.class);
    private PerformanceItem mPerformData;

    private final class HistoryWebViewClient extends WebViewPopupDialog.PopupDialogWebViewClient {
        /**
         * Holds a dontResend message kept from a resubmission prompt that had no resend message.
         */
        private Message pendingMessage;

        public HistoryWebViewClient(Context context) {
            super(context);
        }

        @Override
        protected final void onDialogClose(String finalPath) {
        }

        /**
         * The first prompt that has a resend message resends the form and keeps nothing. When
         * resend is null, dontResend is kept, and every later prompt sends that kept message
         * instead of its own.
         */
        @Override
        public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (this.pendingMessage != null) {
                this.pendingMessage.sendToTarget();
                return;
            }
            this.pendingMessage = dontResend;
            if (resend != null) {
                resend.sendToTarget();
                this.pendingMessage = null;
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the cached history page is localized and filled; other pages, such as the help
            // page posted by sendReceipt, are left as loaded.
            if (url.startsWith(PurchaseHistoryDialog.this.cacheUrl)) {
                PurchaseHistoryDialog.this.localize();
                PurchaseHistoryDialog.this.showHistory(0, 10);
                // The view was hidden in the constructor and first shows here, after the first
                // entries are appended.
                PurchaseHistoryDialog.this.webView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles commands sent from the history page's JavaScript.
     */
    protected final class HistoryCommandListener extends OnPopupCommandListener {
        protected HistoryCommandListener() {
            super();
        }

        @Override
        public final void onSeeMore(CommandInterface commandInterface, JSONObject data) {
            try {
                // A missing offset or limit throws JSONException, which is only logged, so no
                // entries are added.
                int offset = data.getInt("offset");
                int limit = data.getInt("limit");
                PurchaseHistoryDialog.this.showHistory(offset, limit);
            } catch (JSONException exception) {
                Logger.error(PurchaseHistoryDialog.TAG, exception.getMessage());
            }
        }

        @Override
        public final void onContactForDeposit(CommandInterface commandInterface, JSONObject data) {
            // Commands without an id are ignored and record no contact_start.
            if (data.has("id")) {
                PurchaseHistoryDialog.this.mManager.recordItem(PurchaseHistoryDialog.this.mPerformData, "contact_start");
                try {
                    PurchaseHistoryDialog.this.sendReceipt(data.getString("id"));
                } catch (JSONException exception) {
                    Logger.printStackTrace(PurchaseHistoryDialog.TAG, exception);
                }
            }
        }
    }

    public PurchaseHistoryDialog(Context context) {
        super(context);
        // Starts the performance item, registers the command listener and hides the view until the
        // cached page has loaded.
        this.mPerformData = this.mManager.startItem(EventTypes.Category.PAYMENT_HISTORY);
        this.webView = getWebView();
        this.webView.addNewListener(new HistoryCommandListener());
        this.cacheUrl = "file://" + context.getCacheDir().getAbsolutePath() + "/";
        this.webView.setVisibility(View.INVISIBLE);
    }

    // Appends up to limit matching history entries, skipping the first offset ones
    private void showHistory(int offset, int limit) {
        // Counts matching rows from the start of the cursor, so the first offset matches are
        // skipped; for example offset 10 and limit 10 append matches 11 to 20 and stop once offset
        // reaches 20.
        int historyCount = 0;
        PurchaseDatabase db = new PurchaseDatabase(getContext());
        Cursor cursor = db.queryHistory();
        if (cursor != null) {
            int maxCount = offset + limit;
            // Rows that do not match do not count toward the limit, so one call may scan far more
            // than limit rows.
            while (offset < maxCount && cursor.moveToNext()) {
                String id = cursor.getString(0);
                Cursor order = db.queryOrder(id);
                if (order != null) {
                    order.moveToFirst();
                    String json = order.getString(1);
                    if (matchesOrder(id, json)) {
                        historyCount++;
                        if (offset < historyCount) {
                            offset++;
                            String itemId = cursor.getString(0);
                            String title = cursor.getString(1);
                            String customTitle = cursor.getString(2);
                            String status = cursor.getString(3);
                            // Column 4 is read as epoch milliseconds and formatted in the default
                            // locale's date-time style.
                            String date = DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(4)));
                            if (TextUtils.isEmpty(customTitle)) {
                                ProductList.findProductTitle(title);
                            } else {
                                title = customTitle;
                            }
                            // Each entry becomes an appendItem call on the page; id, title and
                            // status pass through escapeJs because they sit inside single-quoted
                            // strings.
                            String javascript = "javascript:appendItem({'id':'" + escapeJs(itemId) + "','title':'" + escapeJs(title) + "','status':'" + escapeJs(status) + "','date':'" + date + "','button-title':'" + getContext().getString(ResourceIds.getStringId("gree_billing_history_button_title")) + "'})";
                            this.webView.loadUrl(javascript);
                        }
                    }
                    order.close();
                }
            }
            // Looks one row past the last one scanned; true means another history row exists, even
            // if it would not match.
            boolean hasMore = cursor.moveToNext();
            cursor.close();
            // offset now counts every entry shown so far, for example 20 after a second page of
            // 10.
            String javascript = String.format("javascript:updateSeeMore(%d, %d, %s)", offset, limit, hasMore);
            this.webView.loadUrl(javascript);
        }
        db.close();
        // Zero when nothing matched or the cursor was null; the list container is then replaced by
        // the no-history message.
        if (historyCount == 0) {
            this.webView.loadUrl("javascript:document.getElementById(\"container\").innerHTML=\"<div class='list-item more center'>" + getContext().getString(ResourceIds.getStringId("gree_billing_history_no_history")) + "</div>\";");
        }
    }

    // Quotes and backslashes would otherwise end the JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, or the backslash added before each quote would be doubled
        // too; it's must become it\'s, not it\\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Reads the stored order JSON (column 1) and signature (column 2) for the id, and posts them
     * as URL-encoded JSON receipt data to the help URL inside the web view.
     */
    private void sendReceipt(String orderId) {
        PurchaseDatabase db = new PurchaseDatabase(getContext());
        Cursor order = db.queryOrder(orderId);
        order.moveToFirst();
        String json = order.getString(1);
        String signature = order.getString(2);
        order.close();
        db.close();
        String postData = "rnt_type=6,69&payment_receiptdata=" + URLEncoder.encode(ServiceLocator.get(Gson.class).toJson(new ReceiptData(orderId, json, signature)));
        this.webView.postUrl(BillingUrl.getHelpUrl(), postData.getBytes());
    }

    // An order counts as matching when its payload is missing, unreadable or carries the platform marker
    private static boolean matchesOrder(String historyOrderId, String json) {
        if (!(historyOrderId == null || json == null)) {
            try {
                JSONArray orders = new JSONObject(json).getJSONArray("orders");
                int ordersLength = orders.length();
                // Only entries whose orderId equals the history id are checked; an entry with that
                // id but without the marker does not end the loop.
                for (int i = 0; i < ordersLength; i++) {
                    JSONObject order = orders.getJSONObject(i);
                    if (historyOrderId.equals(order.getString("orderId"))) {
                        String developerPayload;
                        try {
                            developerPayload = order.getString("developerPayload");
                            if (developerPayload == null) {
                                return true;
                            }
                        } catch (Throwable th) {
                            return true;
                        }
                        if (developerPayload.contains(PlatformInfo.getPayloadKey())) {
                            return true;
                        }
                    }
                }
                // No entry with this id qualified, which includes an empty orders array.
                return false;
            } catch (JSONException exception) {
                Logger.error(TAG, exception.getMessage());
            }
        }
        return false;
    }

    /**
     * True while the web view shows about:blank, which the back key handling treats as having no
     * real page to return to.
     */
    private boolean isBlankPage() {
        return this.webView.getUrl().equals("about:blank");
    }

    /**
     * The cache-directory base URL lets relative resources resolve to cached files and lets
     * onPageFinished recognize the page; a missing file loads an empty document.
     */
    private void loadHistoryPage() {
        this.webView.loadDataWithBaseURL(this.cacheUrl, HistoryCache.readHistoryHtml(), "text/html", "utf-8", null);
    }

    /**
     * Collation texts are sent empty and the collation section is then hidden.
     */
    private void localize() {
        setTitle(getContext().getString(ResourceIds.getStringId("gree_billing_history_title")));
        String l10n = "javascript:localize({'collation-message':'','collation-button':'','sub-title':'" + getContext().getString(ResourceIds.getStringId("gree_billing_history_subtitle")) + "','sub-message':'" + getContext().getString(ResourceIds.getStringId("gree_billing_history_description")) + "','see-more-message':'" + getContext().getString(ResourceIds.getStringId("gree_billing_history_see_more")) + "','see-more-loading-message':'" + getContext().getString(ResourceIds.getStringId("gree_billing_history_see_more_loading_message")) + "',})";
        this.webView.loadUrl(l10n);
        this.webView.loadUrl("javascript:hideCollation()");
    }

    /**
     * Only reloads while the cached page is showing, so a help page opened from an entry is not
     * replaced.
     */
    public final void reloadCachedHistory() {
        if (this.webView.getUrl().startsWith(this.cacheUrl)) {
            loadHistoryPage();
        }
    }

    @Override
    protected void createWebViewClient() {
        this.webViewClient = new HistoryWebViewClient(getContext());
    }

    @Override
    protected int getClosedEvent() {
        return 1;
    }

    @Override
    protected String getEndPoint() {
        return null;
    }

    @Override
    protected int getOpenedEvent() {
        return 0;
    }

    @Override
    protected PopupDialogWebViewClient getWebViewClient() {
        return this.webViewClient;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is handled on key up; every other key is passed to onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!this.webView.canGoBack() || isBlankPage()) {
                dismiss();
            } else {
                // At index 2 or more, going back reaches a real earlier page; at index 1 or below,
                // the cached page is reloaded and the web history cleared instead of stepping
                // back.
                if (1 < this.webView.copyBackForwardList().getCurrentIndex()) {
                    this.webView.goBack();
                    // Landing on about:blank also reloads the cached page and clears the web
                    // history.
                    if (isBlankPage()) {
                        loadHistoryPage();
                        this.webView.clearHistory();
                    }
                } else {
                    loadHistoryPage();
                    this.webView.clearHistory();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void show() {
        // The page loads only after the base show, and history_start is recorded on every call.
        super.show();
        this.mManager.recordItem(this.mPerformData, "history_start");
        loadHistoryPage();
    }
}
