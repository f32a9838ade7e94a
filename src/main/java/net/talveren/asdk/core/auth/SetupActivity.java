package net.talveren.asdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.TouchSessionRequester;
import net.talveren.asdk.core.auth.pincode.SmsReceiver;
import net.talveren.asdk.core.request.RequestHelper;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.ui.WebViewPopupDialog;
import net.talveren.asdk.core.util.AppConfig;

import org.json.JSONObject;

/**
 * The platform's setup pages in a popup web view, for the login steps that need the user: a page
 * that asks for authorization gets the authorize address of a new request token, and the
 * callback address it reaches brings the access token. A redirect from the browser or the
 * platform's application (OAuthResponseRedirectActivity) comes here as the intent's data.
 */
public class SetupActivity extends Activity {

    /**
     * The end of a setup.
     */
    public interface SetupListener {
        void onSuccess();

        void onCancel();

        void onError();
    }

    /**
     * Static, shared by every setup; startNativeAuth replaces it.
     */
    static SetupListener listener;
    /** Set while a setup page waits for its authorize address; the next setup starts after it. */
    static CountDownLatch setupLatch;
    /**
     * Set only by startNativeAuth; onActivityResult relies on it, so that path must start there.
     */
    private static Handler nativeAuthHandler;

    SetupDialog setupDialog;
    UserService authorizer;
    String authorizeParams;
    /**
     * Guards isActive and setupDialog between the UI thread's dialog posts and onDestroy.
     */
    final Object lock = new Object();
    boolean isActive;
    private String setupUrl;
    private SmsReceiver smsReceiver;
    final Handler messageHandler = new SetupMessageHandler(this);
    /** Run when a PIN page's next page opened outside the application; its redirect ends the setup. */
    final Runnable transitionCallback = new Runnable() {
        @Override
        public void run() {
            closeDialog();
            finish();
        }
    };

    public static void start(Context context, String url, SetupListener listener) {
        Intent intent = new Intent(context, SetupActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // On a new thread, so the caller is not held while the task runs.
        new Thread(new StartSetupActivityTask(intent, url, listener, context)).start();
    }

    /**
     * Has the platform's application authorize the address; the handler gets 1 when it did.
     */
    public static void startNativeAuth(Context context, String url, String packageName,
        SetupListener listener, Handler handler) {
        SetupActivity.listener = listener;
        nativeAuthHandler = handler;
        // Unlike start, no NEW_TASK flag is added, so the context should be an Activity.
        context.startActivity(new Intent(context, SetupActivity.class)
            .putExtra("nativeAuthUrl", url).putExtra("package", packageName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authorizer = ServiceLocator.get(UserService.class);
        isActive = true;
        Intent intent = getIntent();
        // The native path only forwards the address and registers no SMS receiver.
        if (intent.hasExtra("nativeAuthUrl")) {
            // onActivityResult ignores the request code and sends 1 for RESULT_OK, 0 for anything
            // else, a cancel included.
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse(intent.getStringExtra("nativeAuthUrl")))
                .setPackage(intent.getStringExtra("package")), 1);
            return;
        }
        // Registered before the redirect branch, so a PIN SMS is caught there too; onDestroy
        // unregisters it.
        smsReceiver = new SmsReceiver(new SmsCodeListener(this));
        registerReceiver(smsReceiver, smsReceiver.getFilter());
        // Intent data is a redirect from the browser or the platform's application: only the
        // access token is still needed.
        if (intent.getData() != null) {
            authorizer.requestAccessToken(this, intent.getData().toString(),
                new OAuthFinishCallback(this));
            return;
        }
        setupUrl = intent.getStringExtra("setupUrl");
        // An authorized user's setup goes through ShowSetupDialogTask on a worker thread;
        // otherwise the dialog opens at once.
        if (authorizer.isAuthorized()) {
            new Thread(new ShowSetupDialogTask(this)).start();
        } else {
            updateDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        nativeAuthHandler.sendEmptyMessage(resultCode == RESULT_OK ? 1 : 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Under the lock, so a dialog post still queued sees isActive false and shows nothing.
        synchronized (lock) {
            isActive = false;
        }
        // Null on the native path, which registered nothing.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        // Lets a waiting setup start even when this one ended without a result.
        authorizer.releaseWait();
        super.onDestroy();
    }

    /**
     * Shows the setup dialog, unless it is shown already or the activity has ended.
     */
    final void updateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // A null setupDialog check keeps a second call from opening a second dialog.
                    if (isActive && setupDialog == null) {
                        setupDialog = new SetupDialog(SetupActivity.this, setupUrl);
                        setupDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Closes the setup dialog without a result.
     */
    final void closeDialog() {
        synchronized (lock) {
            if (setupDialog != null) {
                // Cleared before dismissing, so a second close finds nothing to do.
                SetupDialog dialog = setupDialog;
                setupDialog = null;
                dialog.dismiss();
            }
        }
    }

    final void finishSetup() {
        runOnUiThread(new FinishActivityTask(this));
    }

    /**
     * The popup with the setup pages. Closing it reports its result (2 completed, 3 failed,
     * 4 canceled, the default) to the activity's SetupDialogHandler.
     */
    public static final class SetupDialog extends WebViewPopupDialog {
        final SetupActivity activity;
        final CommandInterfaceWebView webView;
        private final String url;
        /** The activity's authorizer, as the setup page's steps use it. */
        final UserService mAuthorizer;
        String loginQuery;
        String pinQuery;
        int targetType;
        JSONObject appList;
        TransitionHandler transition;
        String requestContext;
        /**
         * Stays 4 (canceled) unless notifyResult sets it, so a dialog closed any other way reports
         * a cancel.
         */
        private int result = 4;
        private SetupWebViewClient client;

        SetupDialog(SetupActivity activity, String url) {
            super(activity);
            this.activity = activity;
            this.url = url;
            this.webView = getWebView();
            this.mAuthorizer = activity.authorizer;
            setHandler(new SetupDialogHandler(activity));
            webView.addNewListener(new Controller());
        }

        /**
         * The setup page's commands: input_success with the PIN page's next address (url, whose
         * target, reg_code and ent_code it keeps), logout for a forced logout before the login
         * page, failed_with_error to authorize again with a cleared token, refresh to check for an
         * agreement before the page shows again, update_user to reopen the page in the session
         * it names (session_id), reload to load the page again in a touched session.
         */
        final class Controller extends CommandInterface.OnCommandListenerAdapter {
            final SetupDialog dialog = SetupDialog.this;
            final UserService mAuthorizer = activity.authorizer;

            @Override
            public void onInputSuccess(CommandInterface commandInterface, JSONObject params) {
                String url = params.optString("url");
                String target = Uri.parse(url).getQueryParameter("target");
                // Targets beginning with "apps" fetch the application list first; AppListCallback
                // gets the address.
                if (target != null && target.startsWith("apps")) {
                    RequestHelper.requestWithMethodString(AppConfig.getAppListUrl(), "GET",
                        new AppListCallback(this, url));
                } else {
                    openUrl(url);
                }
            }

            @Override
            public void onLogout(CommandInterface commandInterface, JSONObject params) {
                // Authorizes afresh without parameters; ForceLogoutCallback gets the new authorize
                // address.
                mAuthorizer.authorize(null, new ForceLogoutCallback(dialog));
            }

            @Override
            public void onFailedWithError(CommandInterface commandInterface, JSONObject params) {
                activity.runOnUiThread(new AuthorizeRetryTask(this));
            }

            @Override
            public void onRefresh(CommandInterface commandInterface, JSONObject params) {
                new Thread(new ShowSetupDialogAltTask(dialog)).start();
            }

            @Override
            public void onUpdateUser(CommandInterface commandInterface, JSONObject params) {
                // The session is touched first; SessionRefreshCallback reopens the page in the
                // named session.
                new TouchSessionRequester().touch(
                    new SessionRefreshCallback(activity, params.optString("session_id")));
            }

            @Override
            public void onReload(CommandInterface commandInterface, JSONObject params) {
                // The address is read now, before the touch, so the page that asked for reload
                // loads again.
                new TouchSessionRequester().touch(new WebViewReloadCallback(dialog, webView.getUrl()));
            }
        }

        /**
         * Takes the pages' authorization requests and the callback address.
         */
        final class SetupWebViewClient extends PopupDialogWebViewClient {
            SetupWebViewClient(Context context) {
                super(context);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // The callback address sent with the request token: the login's end. A nonempty
                // denied parameter means the user refused, reported as cancel (4).
                if (url.startsWith(AppConfig.getAccessTokenUrl())) {
                    if (!TextUtils.isEmpty(uri.getQueryParameter("denied"))) {
                        notifyResult(4);
                    } else {
                        // Otherwise the address carries the verifier for the access token.
                        activity.authorizer.requestAccessToken(activity, url,
                            new OAuthSuccessCallback(activity));
                    }
                    // Never loaded in the web view.
                    return true;
                }
                // An authorize address without oauth_token is the page asking for one: its query
                // is kept and message 1 authorizes with it.
                if (url.startsWith(AppConfig.getAuthorizeUrl())
                    && uri.getQueryParameter("oauth_token") == null) {
                    activity.authorizeParams = uri.getEncodedQuery();
                    activity.messageHandler.sendEmptyMessage(1);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            protected void onDialogClose(String url) {
                // Runs in place, not on a new thread.
                new CloseDialogTask(SetupDialog.this).run();
            }
        }

        @Override
        protected void createWebViewClient() {
            client = new SetupWebViewClient(getContext());
        }

        @Override
        protected PopupDialogWebViewClient getWebViewClient() {
            return client;
        }

        @Override
        protected String getEndPoint() {
            return url;
        }

        @Override
        protected int getOpenedEvent() {
            return 1;
        }

        @Override
        protected int getClosedEvent() {
            // Whatever notifyResult last set, or 4.
            return result;
        }

        final void showUrl(String url) {
            webView.loadUrl(url);
        }

        /**
         * Gets a new request token for the PIN page's next address; PinUrlCallback moves on.
         */
        final void openUrl(String url) {
            mAuthorizer.authorize(null, new PinUrlCallback(this, url));
        }

        /**
         * Loads the login address of a forced logout, or else the setup page.
         */
        final void reloadWebView() {
            // loginQuery is set only after a forced logout.
            webView.loadUrl(loginQuery != null ? loginQuery : url);
        }

        final void refreshView() {
            // WebView calls must run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }

        /**
         * Opens the setup page again in the session with the id.
         */
        final void reopen(String sessionId) {
            // Saved before loading, so the page opens in that session.
            TouchSessionRequester.saveSession(sessionId);
            webView.loadUrl(url);
        }

        /**
         * Mode 2 authorizes again with the page's last parameters.
         */
        final void setMode(int mode) {
            if (mode == 2) {
                activity.messageHandler.sendEmptyMessage(1);
            }
        }

        final void notifyResult(int code) {
            // Set before dismissing, so getClosedEvent reports it when the dialog closes.
            result = code;
            dismiss();
        }

        final void onAuthorized() {
            notifyResult(2);
        }

        final void onCompleted() {
            // The static listener of the current setup; null when none was given.
            if (listener != null) {
                listener.onSuccess();
            }
        }

        final void onFailed() {
            if (listener != null) {
                listener.onError();
            }
        }

        final void onCanceled() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        /**
         * Fills the page's PIN fields pin1 to pin4 with the code from the SMS.
         */
        final void setPinCode(String code) {
            // Written into the page on the UI thread, as WebView requires.
            activity.runOnUiThread(new PinDigitsTask(this, code));
        }

        final void setPinDigit(String name, char digit) {
            // Name and digit go into the script as they are, inside single quotes.
            webView.evaluateJavascript("document.getElementsByName('" + name + "')[0].value='"
                + digit + "';");
        }
    }
}
