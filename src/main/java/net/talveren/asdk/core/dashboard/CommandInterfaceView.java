package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.talveren.asdk.api.ApiRequest;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.ui.InviteDialogHandler;
import net.talveren.asdk.core.ui.JavascriptInterfaces;
import net.talveren.asdk.core.ui.RequestDialogHandler;
import net.talveren.asdk.core.ui.WebViewDialog;

import org.apache.http.HeaderIterator;
import org.json.JSONObject;

/**
 * A view that shows pages on a CommandInterfaceWebView and runs the commands every such page may
 * send: the invite, request, share and web view dialogs, upgrades and API requests, refresh and
 * reload. A page that does not
 * finish loading in time is replaced by an error page.
 */
public abstract class CommandInterfaceView extends FrameLayout {
    /**
     * 30 seconds from the start of a load until the timeout task runs.
     */
    private static final long TIMEOUT_MILLIS = 30000;
    /**
     * Static: one dispatcher and one id-to-view table for all the views in the process.
     */
    private static final EventDispatcher eventDispatcher = new EventDispatcher();
    private static int lastTargetId;

    protected CommandInterface commandInterface;
    protected PerformanceTracker performanceTracker;
    protected PerformanceItem performanceId;
    final Handler handler = new Handler();
    /**
     * True while a load waits for its page to report; stopLoadingIndicator and onTimeout clear it.
     */
    boolean timedOut;
    final AuthService authApi;
    /**
     * Each view takes the next id, starting at 1.
     */
    private final int targetId = ++lastTargetId;
    private final ViewHolder viewHolder = new ViewHolder(this);
    private final Helper helper = new Helper(this);
    private final Runnable timeoutTask = new CommandTimeoutTask(this);
    private ProgressBar loadingIndicator;
    private boolean paused;

    /**
     * The view and the dialogs its commands opened.
     */
    static final class ViewHolder {
        final CommandInterfaceView commandInterfaceView;
        InviteDialogHandler inviteDialog;
        RequestDialogHandler requestDialog;
        WebViewDialog webViewDialog;

        ViewHolder(CommandInterfaceView view) {
            commandInterfaceView = view;
        }
    }

    static final class Helper {
        final CommandInterfaceView commandInterfaceView;

        Helper(CommandInterfaceView view) {
            commandInterfaceView = view;
        }
    }

    /**
     * Sends named events into the pages of the views, each view known by its target id: a page
     * hears them as DOM events on its document.
     */
    public static final class EventDispatcher {
        /**
         * Holds each view until removeTarget, which destroyView calls.
         */
        private final SparseArray<CommandInterfaceView> targets = new SparseArray<CommandInterfaceView>();

        final void addTarget(int targetId, CommandInterfaceView view) {
            targets.put(targetId, view);
        }

        public final void dispatchEvent(int targetId, String event) {
            CommandInterfaceView view = targets.get(targetId);
            // Only registered views hear events; an unknown or removed id is ignored.
            if (view != null) {
                view.getWebView().evaluateJavascript("document.dispatchEvent(new Event('" + event + "'));");
            }
        }

        public final void removeTarget(int targetId) {
            targets.remove(targetId);
        }
    }

    /**
     * The commands every command interface view runs; subclasses add theirs.
     */
    protected class BaseCommandListener extends CommandInterface.OnCommandListenerAdapter {
        @Override
        public void onPageLoaded(CommandInterface command, JSONObject params) {
            stopLoadingIndicator();
        }

        @Override
        public void onContentsReady(CommandInterface command, JSONObject params) {
            stopLoadingIndicator();
        }

        @Override
        public void onFailedWithError(CommandInterface command, JSONObject params) {
            stopLoadingIndicator();
        }

        @Override
        public void onShowInviteDialog(CommandInterface command, JSONObject params) {
            // The dialog is posted to the handler, so it opens on the thread that made this view.
            handler.post(new InviteDialogRunnable(viewHolder, command, params));
        }

        @Override
        public void onShowRequestDialog(CommandInterface command, JSONObject params) {
            handler.post(new RequestDialogRunnable(viewHolder, command, params));
        }

        @Override
        public void onShowShareDialog(CommandInterface command, JSONObject params) {
            handler.post(new ShareDialogRunnable(viewHolder, command, params));
        }

        @Override
        public void onShowWebviewDialog(CommandInterface command, JSONObject params) {
            handler.post(new WebViewDialogRunnable(viewHolder, command, params));
        }

        @Override
        public void onNeedUpgrade(CommandInterface command, JSONObject params) {
            handler.post(new NeedUpgradeRunnable(viewHolder, params, command));
        }

        /**
         * The page's API request: "path", "method" and "params"; the answer goes to its "success"
         * or "failure" callback.
         */
        @Override
        public void onRequest(CommandInterface command, JSONObject params) {
            Map<String, Object> query = new HashMap<String, Object>();
            JSONObject fields = params.optJSONObject("params");
            // No "params" object gives an empty query.
            for (Iterator<String> keys = fields == null ? null : fields.keys(); keys != null && keys.hasNext();) {
                String key = keys.next();
                query.put(key, fields.opt(key));
            }
            // The method defaults to "get"; a missing path is sent as "".
            new ApiRequest().request(params.optString("path"), params.optString("method", "get"), query,
                    new ResultRelay(new CommandResultCallback(viewHolder, command, params)));
        }

        @Override
        public void onRefresh(CommandInterface command, JSONObject params) {
            handler.post(new RefreshRunnable(helper));
        }

        @Override
        public void onReload(CommandInterface command, JSONObject params) {
            handler.post(new ReloadRunnable(viewHolder));
        }
    }

    /**
     * Hands an API answer on as a command result: the body, or the status with "error:" and the
     * body as a script string.
     */
    private static final class ResultRelay implements ResponseListener<String> {
        private final ApiRequest.ResultListener listener;

        ResultRelay(ApiRequest.ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, HeaderIterator headers, String body) {
            // Status and headers are dropped; only the body goes on.
            listener.onSuccess(body);
        }

        @Override
        public void onFailure(int statusCode, HeaderIterator headers, String body) {
            // A null body counts as "", so the result is always quoted, e.g. body oops gives
            // error:"oops".
            listener.onFailure(statusCode, "error:" + JSONObject.quote(body == null ? "" : body));
        }
    }

    public CommandInterfaceView(Context context) {
        super(context);
        performanceTracker = ServiceLocator.get(PerformanceTracker.class);
        authApi = ServiceLocator.get(AuthService.class);
    }

    public CommandInterfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        performanceTracker = ServiceLocator.get(PerformanceTracker.class);
        authApi = ServiceLocator.get(AuthService.class);
    }

    protected abstract void initView(Context context);

    protected abstract CommandInterface.OnCommandListenerAdapter createListener();

    public abstract CommandInterfaceWebView getWebView();

    public abstract void setPanelEnabled(boolean enabled);

    /**
     * initView must call this; otherwise getCommandInterface builds the views again on every call
     * and returns null.
     */
    protected final void setUpCommandInterface() {
        commandInterface = new CommandInterface();
        commandInterface.addOnCommandListener(createListener());
    }

    /**
     * The subclass's fields are set only after this class's constructor, so its views are made on
     * this first use.
     */
    public final CommandInterface getCommandInterface() {
        if (commandInterface == null) {
            initView(getContext());
            // Added before any page loads, so the first page the web view loads can already reach
            // the interface.
            getWebView().addJavascriptInterface(new JavascriptInterfaces.ReloadPopupLocal(new ReloadPopupListener(this)),
                    JavascriptInterfaces.ReloadPopupLocal.NAME);
            loadingIndicator = new ProgressBar(getContext());
            loadingIndicator.setVisibility(View.GONE);
            addView(loadingIndicator, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Registers the view so its page can hear events.
            onShow();
        }
        return commandInterface;
    }

    public final EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public final int getTargetId() {
        return targetId;
    }

    /**
     * Loads the page; unless it reports itself loaded within the time allowed, it is replaced by
     * an error page.
     */
    public void loadUrl(String url) {
        // Any timeout still pending from an earlier load is dropped, so each load gets a fresh 30
        // seconds and only one task waits.
        timedOut = true;
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
        getWebView().loadUrl(url);
    }

    public final void loadPage(String url) {
        loadUrl(url);
    }

    public final void loadView(String view, JSONObject params) {
        // getCommandInterface must have run first, or commandInterface is still null.
        commandInterface.loadView(view, params);
    }

    public final void refresh() {
        // The indicator exists only once getCommandInterface has run.
        startLoadingIndicator();
        commandInterface.refresh();
    }

    /**
     * Loads the page shown again, e.g. after it failed.
     */
    public final void reload() {
        setPanelEnabled(true);
        loadUrl(getWebView().getUrl());
    }

    /**
     * Tells the page it is shown again.
     */
    public final void resume() {
        eventDispatcher.dispatchEvent(targetId, "resume");
    }

    public final void showError(String message, String url) {
        // The message is HTML-escaped, so e.g. "<b>" shows as text.
        getWebView().loadDataWithBaseURL(url, "<html><body><p>" + TextUtils.htmlEncode(message) + "</p></body></html>",
                "text/html", "UTF-8", url);
    }

    /**
     * The page took too long: it was stopped and the error shown.
     */
    protected void onTimeout() {
        timedOut = false;
        stopLoadingIndicator();
        setPanelEnabled(false);
    }

    public final void startLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public final void stopLoadingIndicator() {
        // Any page report of loaded, contents ready or failure counts as the answer to the load.
        timedOut = false;
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Makes the page reachable for events again, e.g. when it comes back on screen.
     */
    public final void onShow() {
        eventDispatcher.addTarget(targetId, this);
    }

    public void onHide() {
        // The view stays registered; only destroyView removes it.
        eventDispatcher.dispatchEvent(targetId, "hide");
    }

    public void onBackKey() {
        // On the first page of the history, back does nothing here.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        }
    }

    public final void onResume() {
        paused = false;
        resumeWeb();
        // Posted, so it runs after the web view has resumed.
        handler.post(new ResumeRunnable(helper));
    }

    public final void onPause() {
        // Unlike onPauseWeb this leaves the paused flag alone, so isPaused reflects only
        // onPauseWeb.
        getWebView().onPause();
    }

    /**
     * Pauses the page until onResume, whatever the activity does meanwhile.
     */
    public final void onPauseWeb() {
        paused = true;
        getWebView().onPause();
    }

    public final void resumeWeb() {
        getWebView().onResume();
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * The input the page asked for was given: its field gives up the focus.
     */
    public final void clearInput() {
        getWebView().clearFocus();
    }

    public final void destroyView() {
        // Pending timeouts and posted commands are dropped before the web view is destroyed; the
        // view must not be used afterwards.
        handler.removeCallbacksAndMessages(null);
        eventDispatcher.removeTarget(targetId);
        getWebView().destroy();
    }
}
