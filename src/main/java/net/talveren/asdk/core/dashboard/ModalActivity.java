/*
 * Hosts a CommandInterfaceWebView that shows one modal view of the platform and handles the page's
 * commands. onCreate reads base_url and params, builds the web view, header and buttons, and posts
 * the first init through the handler. JsCommandHandler replaces params where a command brings new
 * ones and posts the matching runnable for show_modal_view, refresh, reload and close. reload
 * builds the page address and POST body from params into pendingUrl and pendingData, then LoadTask
 * flushes cookies on a background thread and hands back to the UI thread through
 * ModalLoadRunnable.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.session.CookieUtils;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the platform over the dashboard: params "view" of the base address (extra
 * "base_url"), the params posted to it, under a header with params "title", a button labelled
 * params "button" that calls the page's params "object"."method"(), refresh and close. The page's
 * close command returns its params, each also as an extra of its own ("view" for the dashboard to
 * load); its show_modal_view shows another view here, refresh and reload load it again.
 */
public class ModalActivity extends Activity {
    private static final String TAG = "ModalActivity";

    /** The commands of the modal's page. */
    final class JsCommandHandler extends CommandInterface.OnCommandListenerAdapter {
        final ModalActivity activity = ModalActivity.this;

        @Override
        public void onShowModalView(CommandInterface commandInterface, JSONObject params) {
            // Params are replaced at once; the screen work is posted to the handler, which runs it
            // on the main thread.
            this.activity.params = params;
            this.activity.handler.post(new ModalInitRunnable(this));
        }

        @Override
        public void onRefresh(CommandInterface commandInterface, JSONObject params) {
            this.activity.params = params;
            this.activity.handler.post(new ModalRefreshRunnable(this));
        }

        @Override
        public void onReload(CommandInterface commandInterface, JSONObject params) {
            // Reload keeps the current params.
            this.activity.handler.post(new ModalReloadRunnable(this));
        }

        @Override
        public void onClose(CommandInterface commandInterface, JSONObject params) {
            this.activity.handler.post(new ModalResultRunnable(this, params));
        }
    }

    /** Loads the pending page once the session cookies are stored. */
    final class LoadTask extends Thread {
        final ModalActivity activity = ModalActivity.this;

        @Override
        public void run() {
            // The cookie flush runs on this background thread; only the next step goes back to the
            // UI thread, where WebView calls must run.
            CookieUtils.flushCookies();
            this.activity.runOnUiThread(new ModalLoadRunnable(this));
        }
    }

    /**
     * Created along with the activity on the main thread, so runnables posted to it run there.
     */
    final Handler handler = new Handler();
    CommandInterfaceWebView webView;
    ProgressDialog loadingView;
    /**
     * Set by reload and read once the cookie flush is done; a null pendingData means a GET.
     */
    String pendingUrl;
    String pendingData;
    private JSONObject params;
    private String baseUrl;
    private TextView titleView;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getLayoutId("gree_modal"));
        this.baseUrl = getIntent().getStringExtra("base_url");
        try {
            this.params = new JSONObject(getIntent().getStringExtra("params"));
        } catch (JSONException | NullPointerException e) {
            Logger.error(TAG, e);
            // Missing or malformed params fall back to an empty object, so the modal still opens
            // with an empty title and no button.
            this.params = new JSONObject();
        }
        this.webView = new CommandInterfaceWebView(this);
        this.webView.getSettings().setGeolocationEnabled(true);
        this.webView.setWebChromeClient(new GeolocationPromptChromeClient(this));
        ((FrameLayout) findViewById(ResourceIds.getViewId("gree_modal_content"))).addView(this.webView);
        JsCommandHandler commandHandler = new JsCommandHandler();
        this.webView.addNewListener(commandHandler);
        this.loadingView = new ProgressDialog(this);
        this.titleView = (TextView) findViewById(ResourceIds.getViewId("gree_modal_title"));
        this.actionButton = (Button) findViewById(ResourceIds.getViewId("gree_modal_action"));
        findViewById(ResourceIds.getViewId("gree_modal_close")).setOnClickListener(new ModalCloseClickListener(this));
        new RefreshController(findViewById(ResourceIds.getViewId("gree_modal_refresh")), new ModalRefreshCallback(this));
        this.handler.post(new ModalInitRunnable(commandHandler));
    }

    // Before the page is left or acted on, the keyboard goes.
    final void prepareAction() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.webView.getWindowToken(), 0);
    }

    final void updateView() {
        this.titleView.setText(this.params.optString("title"));
        // The button shows only when params has "button"; "object" and "method" become null when
        // absent.
        this.actionButton.setVisibility(this.params.has("button") ? View.VISIBLE : View.GONE);
        this.actionButton.setText(this.params.optString("button"));
        this.actionButton.setOnClickListener(new JsCallClickListener(this, this.params.optString("object", null), this.params.optString("method", null)));
    }

    final void reload() {
        // The view name is percent-encoded after base_url and "modal/", so a space becomes %20;
        // the whole params JSON is sent as one encoded form field named params.
        this.pendingUrl = this.baseUrl + "modal/" + Uri.encode(this.params.optString("view"));
        this.pendingData = "params=" + Uri.encode(this.params.toString());
        new LoadTask().start();
    }

    final void load(String url, String data) {
        // Null data loads the address with GET; otherwise the data's bytes, in the platform's
        // default charset, are POSTed.
        if (data == null) {
            this.webView.loadUrl(url);
        } else {
            this.webView.postUrl(url, data.getBytes());
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity goes, so it does not outlive the
        // window.
        this.loadingView.dismiss();
        super.onDestroy();
    }
}
