/*
 * Hosts a web-based dashboard page and acts on the commands its script sends through a command
 * interface. Those commands open native screens, read and write web local storage, delete cookies,
 * and answer script callbacks. Handlers that change the page or navigation post runnables to a
 * Handler. Results from the screens it launches come back in onActivityResult, which either loads
 * a returned view or answers the stored text-input request. Back navigation uses a private stack
 * of page URLs and sub-navigation selections. Because contentView exists only between onCreateView
 * and onDestroyView, most methods check it for null first.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Stack;
import java.util.TreeMap;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.TaskEventDispatcher;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.logging.LoggerFacade;
import net.talveren.asdk.core.notifications.NotificationUrlHandler;
import net.talveren.asdk.core.session.CookieUtils;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.util.AppConfig;
import net.talveren.asdk.core.util.ContextProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DashboardContentFragment extends Fragment implements NotificationUrlHandler {
    /**
     * Null until onCreateView builds it and null again after onDestroyView, so a command or
     * lifecycle call outside that window does nothing.
     */
    DashboardContentView contentView = null;
    /**
     * Registered on the content view's command interface each time a new content view is built in
     * onCreateView.
     */
    private CommandInterface.OnCommandListenerAdapter commandListener = new CommandListener();
    private SubNaviView.OnSubNaviSelectedListener subNaviListener = new SubNaviListener();
    /**
     * Built when the fragment is constructed, so posted runnables run on the looper of that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Set in onAttach only when the host activity implements FragmentCallback. It is cleared by
     * clearCallback and onDestroyView, so onBackPressed must allow for null.
     */
    FragmentCallback fragmentCallback;
    /**
     * Records whether the latest text-input result from onActivityResult carried a title extra.
     */
    private boolean hasTitle = false;
    /**
     * Parameters of the latest onShowInputView request. A text-input result is passed to the
     * script callback only while this is non-null, and onInputSuccess clears it.
     */
    private JSONObject pendingInputParams = null;
    /**
     * JSON most recently sent to the script as a text-input result; onInputSuccess clears it.
     */
    private JSONObject inputResult = null;
    /**
     * Holds the cleanHist flag of the latest URL that loadUrl accepted.
     */
    boolean pushHistory = false;
    Activity activity;
    /**
     * One map shared by the task-event dispatches in onCreateView, onStop and onDestroyView.
     */
    TreeMap<String, Object> eventParams;
    private AuthService authService;
    private TaskEventDispatcher taskEventDispatcher;
    /**
     * Created alongside the content view. It handles picked and captured images and supplies the
     * capture URI for previews.
     */
    PreviewLoader imageHandler = null;
    /**
     * Last URL loaded through loadUrl or restored from history. saveHistory falls back to it when
     * a platform URL has no '#' part.
     */
    private String currentUrl = null;
    /**
     * Completed history steps, with the page most recently left on top.
     */
    private Stack<HistoryEntry> history = new Stack<>();
    /**
     * Step being built for the page now shown (its sub-navigation selections), or a popped step
     * that restoreHistory is still unwinding.
     */
    private HistoryEntry currentEntry = null;
    /**
     * Makes the first saveHistory call a no-op, so the first page load is not recorded as a step
     * to go back to.
     */
    private boolean firstLoad = true;

    /**
     * Passed to the host activity when a back press has no history left; this class only sends
     * NORMAL_PENDING_TRANSITION.
     */
    public enum TransitionType {
        NORMAL,
        NORMAL_PENDING_TRANSITION
    }

    /**
     * Implemented by the host activity to leave the dashboard when the fragment has no history to
     * go back through.
     */
    public interface FragmentCallback {
        void onTransition(TransitionType transitionType);
    }

    // One back-navigation step: a page URL and the sub-navigation selections made on it.
    private final class HistoryEntry {
        /**
         * Page to reload on back; restoreHistory sets it to null once loaded.
         */
        String url;
        /**
         * Sub-navigation indices selected on that page, in order, with the latest on top.
         */
        Stack<Integer> subNaviIndices;

        private HistoryEntry() {
            this.subNaviIndices = new Stack<>();
        }
    }

    /**
     * Receives every command from the page script. Handlers that touch navigation or views post a
     * runnable to the fragment's Handler; the others act on the calling thread.
     */
    final class CommandListener extends CommandInterface.OnCommandListenerAdapter {
        /**
         * Gives whatever holds this listener a reference to the enclosing fragment.
         */
        final DashboardContentFragment fragment = DashboardContentFragment.this;

        private CommandListener() {
        }

        @Override
        public final void onInputSuccess(CommandInterface commandInterface, JSONObject params) {
            // The success runnable is posted first, then the "view" named in the result is loaded.
            // If "view" is absent, getString throws; that is logged, and cleanup below still runs.
            DashboardContentFragment.this.handler.post(new InputSuccessRunnable(this));
            try {
                if (params.getString("view") != null) {
                    if (DashboardContentFragment.this.contentView != null) {
                        DashboardContentFragment.this.contentView.loadView(params.getString("view"), params);
                    } else {
                        commandInterface.loadView(params.getString("view"), params);
                    }
                }
            } catch (JSONException e) {
                Logger.error("DashboardContentFragment", e);
            }
            // Clears the input request, so a later text-input result is no longer sent to a
            // callback.
            DashboardContentFragment.this.pendingInputParams = null;
            DashboardContentFragment.this.inputResult = null;
            try {
                // post_cache_key names a SharedPreferences file holding the draft post. A
                // successful submission wipes the whole file, and commit writes it synchronously.
                String post_cache_key = params.getString("post_cache_key");
                SharedPreferences.Editor editor = DashboardContentFragment.this.getActivity().getSharedPreferences(post_cache_key, Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
            } catch (JSONException e) {
                Logger.error("DashboardContentFragment", e);
            }
        }

        @Override
        public final void onInputFailure(CommandInterface commandInterface, JSONObject params) {
            // The error dialog and the cache flag below are handled in separate try blocks, so a
            // missing "error" still lets the draft be marked.
            DashboardContentFragment.this.handler.post(new InputFailureRunnable(this));
            try {
                new AlertDialog.Builder(DashboardContentFragment.this.getActivity()).setMessage(params.getString("error")).setPositiveButton(android.R.string.ok, null).show();
            } catch (JSONException e) {
                Logger.error("DashboardContentFragment", e);
            }
            try {
                // On failure the cache key is read from the nested "params" object, not from the
                // top level as on success. Setting isFailed keeps the draft available.
                String post_cache_key = params.getJSONObject("params").getString("post_cache_key");
                SharedPreferences.Editor editor = DashboardContentFragment.this.getActivity().getSharedPreferences(post_cache_key, Context.MODE_PRIVATE).edit();
                editor.putBoolean("isFailed", true);
                editor.commit();
            } catch (JSONException e) {
                Logger.error("DashboardContentFragment", e);
            }
        }

        @Override
        public final void onPageLoaded(CommandInterface commandInterface, JSONObject params) {
            DashboardContentFragment.this.handler.post(new PageLoadedRunnable(this));
        }

        @Override
        public final void onContentsReady(CommandInterface commandInterface, JSONObject params) {
            DashboardContentFragment.this.handler.post(new ContentsReadyRunnable(this));
        }

        @Override
        public final void onGetValue(CommandInterface commandInterface, JSONObject params) {
            // optString gives "" when "key" is absent. The stored value is returned to the script
            // as {"value": value} through the callback named by "callback".
            String value = DashboardContentFragment.this.getWebView().getLocalStorage().getItem(params.optString("key"));
            try {
                String callback = params.getString("callback");
                JSONObject result = new JSONObject();
                result.put("value", value);
                commandInterface.executeCallback(callback, result);
            } catch (JSONException e) {
                Logger.error("DashboardContentFragment", e);
            }
        }

        @Override
        public final void onSetValue(CommandInterface commandInterface, JSONObject params) {
            // A missing key or value is stored under, or as, the empty string, because optString
            // returns "" for absent entries.
            DashboardContentFragment.this.getWebView().getLocalStorage().setItem(params.optString("key"), params.optString("value"));
        }

        @Override
        public final void onShowModalView(CommandInterface commandInterface, JSONObject params) {
            // The modal screen gets the raw params and the base URL. Its result comes back in
            // onActivityResult under the modal-dialog request code and is loaded with
            // loadViewFromIntent.
            Intent intent = new Intent(DashboardContentFragment.this.activity, ModalActivity.class);
            intent.putExtra("params", params.toString());
            intent.putExtra("base_url", ContextProvider.getBaseUrl());
            DashboardContentFragment.this.startActivityForResult(intent, DashboardContentFragment.this.getResources().getInteger(ResourceIds.getIntegerId("gree_request_show_modal_dialog")));
        }

        @Override
        public final void onShowPhotoView(CommandInterface commandInterface, JSONObject params) {
            Intent intent = new Intent(DashboardContentFragment.this.activity, ImageViewActivity.class);
            intent.putExtra("params", params.toString());
            // The photo-view result is handled in onActivityResult, which saves history before
            // loading any view it returns.
            DashboardContentFragment.this.startActivityForResult(intent, DashboardContentFragment.this.getResources().getInteger(ResourceIds.getIntegerId("gree_request_show_photo_view")));
        }

        @Override
        public final void onPushView(CommandInterface commandInterface, JSONObject params) {
            // Navigation changes are posted so they run on the Handler's thread after the current
            // command returns.
            DashboardContentFragment.this.handler.post(new PushViewRunnable(this, commandInterface, params));
        }

        @Override
        public final void onPushViewWithUrl(CommandInterface commandInterface, JSONObject params) {
            DashboardContentFragment.this.handler.post(new PushViewWithUrlRunnable(this, params));
        }

        @Override
        public final void onPopView(CommandInterface commandInterface, JSONObject params) {
            DashboardContentFragment.this.handler.post(new PopViewRunnable(this));
        }

        @Override
        public final void onTakePhoto(CommandInterface commandInterface, JSONObject params) {
            DashboardContentFragment.this.handler.post(new TakePhotoRunnable(this, commandInterface, params));
        }

        @Override
        public final void onOpenExternalView(CommandInterface commandInterface, JSONObject params) {
            try {
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing sub-browser instance forward
                // instead of stacking a new one. A missing "url" is logged and nothing opens.
                Intent intent = new Intent(DashboardContentFragment.this.activity, SubBrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", params.getString("url"));
                DashboardContentFragment.this.startActivity(intent);
            } catch (JSONException e) {
                Logger.error("DashboardContentFragment", e);
            }
        }

        @Override
        public final void onSetSubNavi(CommandInterface commandInterface, JSONObject params) {
            DashboardContentFragment.this.handler.post(new SetSubNaviRunnable(this, params));
        }

        @Override
        public final void onUpdateUser(CommandInterface commandInterface, JSONObject params) {
            // The listener carries the params and interface so the script can be answered once the
            // user update finishes.
            Core.getInstance().updateLocalUser(new UpdateUserListener(this, params, commandInterface));
        }

        @Override
        public final void onShowInputView(CommandInterface commandInterface, JSONObject params) {
            Logger.debug("params", params.toString());
            Intent intent;
            try {
                // type "form" selects the multi-field posting screen. Any other type, or no type
                // at all (after logging), selects the single-field screen.
                if (params.getString("type").equals("form")) {
                    intent = new Intent(DashboardContentFragment.this.activity, PostingMultipleActivity.class);
                } else {
                    intent = new Intent(DashboardContentFragment.this.activity, PostingActivity.class);
                }
            } catch (JSONException e) {
                intent = new Intent(DashboardContentFragment.this.activity, PostingActivity.class);
                Logger.error("DashboardContentFragment", e);
            }
            // Each optional key is copied only when present and convertible to the requested type.
            // An absent or wrong-typed key is skipped silently and leaves that extra unset.
            try {
                intent.putExtra("callback", params.getString("callback"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("title", params.getString("title"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("placeholder", params.getString("placeholder"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("button", params.getString("button"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("titlelabel", params.getString("titlelabel"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("titlevalue", params.getString("titlevalue"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("titleplaceholder", params.getString("titleplaceholder"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("singleline", params.getBoolean("singleline"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("useEmoji", params.getBoolean("useEmoji"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("usePhoto", params.getBoolean("usePhoto"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("photoCount", params.getInt("photoCount"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("limit", params.getInt("limit"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("value", params.getString("value"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("image", params.getString("image"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("titleRequired", params.getBoolean("titleRequired"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("textRequired", params.getBoolean("textRequired"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("photoRequired", params.getBoolean("photoRequired"));
            } catch (JSONException e) {
            }
            // The bound i <= 5 copies six keys, image0 through image5.
            for (int i = 0; i <= 5; i++) {
                String key = "image" + i;
                try {
                    intent.putExtra(key, params.getString(key));
                } catch (JSONException e) {
                }
            }
            try {
                intent.putExtra("useSpot", params.getBoolean("useSpot"));
            } catch (JSONException e) {
            }
            try {
                intent.putExtra("spotView", params.getString("spotView"));
            } catch (JSONException e) {
            }
            // Stored before launching so onActivityResult can send the result together with the
            // original request.
            DashboardContentFragment.this.pendingInputParams = params;
            DashboardContentFragment.this.startActivityForResult(intent, DashboardContentFragment.this.getResources().getInteger(ResourceIds.getIntegerId("gree_request_show_text_input_view")));
        }

        @Override
        public final void onClose(CommandInterface commandInterface, JSONObject params) {
            DashboardContentFragment.this.handleClose(commandInterface, params);
        }

        @Override
        public final void onReloadUniversalMenu(CommandInterface commandInterface, JSONObject params) {
            ((UniversalMenuView) DashboardContentFragment.this.activity.findViewById(ResourceIds.getViewId("gree_u_menu"))).reload();
        }

        @Override
        public final void onLogout(CommandInterface commandInterface, JSONObject params) {
            // Logs out and re-authorizes in one call, with one listener for logout success and one
            // for re-login.
            DashboardContentFragment.this.authService.logoutAndAuthorize(DashboardContentFragment.this.activity, new LogoutSuccessListener(this), new ReloginListener(this));
        }

        @Override
        public final void onInviteExternalUser(CommandInterface commandInterface, JSONObject params) {
            DashboardContentFragment.this.handler.post(new InviteExternalUserRunnable(this, params, commandInterface));
        }

        @Override
        public final void onDeleteCookie(CommandInterface commandInterface, JSONObject params) {
            try {
                // Config is a JSON array of objects with "key", "domain" and "names". The first
                // entry whose key equals the request's "key" is used. Each listed name is set to
                // an empty value on the resolved domain, and cookies are flushed. For example,
                // entry {"key":"a","domain":"d","names":["x","y"]} with request key "a" writes
                // "x=;" and "y=;", then answers "success".
                String parametersString = AppConfig.getString("parametersForDeletingCookie", null);
                if (parametersString != null) {
                    JSONArray parametersJsonArray = new JSONArray(parametersString);
                    for (int i = 0; i < parametersJsonArray.length(); i++) {
                        JSONObject obj = parametersJsonArray.getJSONObject(i);
                        if (params.getString("key").equals(obj.getString("key"))) {
                            String domain = ContextProvider.getCookieDomain(obj.getString("domain"));
                            JSONArray namesJsonArray = obj.getJSONArray("names");
                            for (int j = 0; j < namesJsonArray.length(); j++) {
                                CookieUtils.setCookie(domain, namesJsonArray.getString(j) + "=;");
                            }
                            CookieUtils.flushCookies();
                            if (params.has("callback")) {
                                String callback = params.getString("callback");
                                JSONObject callbackParams = new JSONObject();
                                callbackParams.put("result", "success");
                                commandInterface.executeCallback(callback, callbackParams);
                            }
                            return;
                        }
                    }
                    // No entry matched, so the script gets result "error" when a callback was
                    // supplied.
                    Logger.warn("DashboardContentFragment", "onDeleteCookie: Target key is not exist. key:" + params.getString("key"));
                    if (params.has("callback")) {
                        String callback = params.getString("callback");
                        JSONObject callbackParams = new JSONObject();
                        callbackParams.put("result", "error");
                        commandInterface.executeCallback(callback, callbackParams);
                    }
                    return;
                }
                // With no config, or in the catch below when any key is missing or the config is
                // not valid JSON, the script gets "error". Each reply is sent only if "callback"
                // is present.
                Logger.warn("DashboardContentFragment", "onDeleteCookie: ParametersForDeletingCookie configuration not found.");
                if (params.has("callback")) {
                    String callback = params.getString("callback");
                    JSONObject callbackParams = new JSONObject();
                    callbackParams.put("result", "error");
                    commandInterface.executeCallback(callback, callbackParams);
                }
            } catch (JSONException e) {
                Logger.info("DashboardContentFragment", "onDeleteCookie: error occured.");
                try {
                    if (params.has("callback")) {
                        String callback = params.getString("callback");
                        JSONObject callbackParams = new JSONObject();
                        callbackParams.put("result", "error");
                        commandInterface.executeCallback(callback, callbackParams);
                    }
                } catch (JSONException e2) {
                    Logger.error("DashboardContentFragment", e2);
                }
            }
        }

        @Override
        public final void onGetDeviceInfo(CommandInterface commandInterface, JSONObject params) {
            // True when the LocationManager knows any provider at all, whether or not that
            // provider is enabled.
            boolean enabledGPS = !((LocationManager) DashboardContentFragment.this.activity.getSystemService(Context.LOCATION_SERVICE)).getAllProviders().isEmpty();
            try {
                String callback = params.getString("callback");
                JSONObject result = new JSONObject();
                JSONObject resultContent = new JSONObject();
                resultContent.put("has_location_service", enabledGPS);
                result.put("result", resultContent);
                commandInterface.executeCallback(callback, result);
            } catch (JSONException e) {
                Logger.error("DashboardContentFragment", e);
            }
        }
    }

    /**
     * Records sub-navigation selections into the current history step so back presses can undo
     * them.
     */
    private final class SubNaviListener implements SubNaviView.OnSubNaviSelectedListener {
        private SubNaviListener() {
        }

        @Override
        public final void onSubNaviSelected(int index) {
            // -1 stands for no earlier selection on this page.
            int i = -1;
            if (DashboardContentFragment.this.contentView != null) {
                if (!(DashboardContentFragment.this.currentEntry == null || DashboardContentFragment.this.currentEntry.subNaviIndices.empty())) {
                    i = DashboardContentFragment.this.currentEntry.subNaviIndices.peek().intValue();
                }
                // Only a change is recorded. With stack [0, 2], selecting 2 does nothing;
                // selecting 1 gives [0, 2, 1] and dispatches "select_subnavi".
                if (i != index) {
                    if (DashboardContentFragment.this.currentEntry == null) {
                        DashboardContentFragment.this.currentEntry = new HistoryEntry();
                    }
                    DashboardContentFragment.this.currentEntry.subNaviIndices.push(Integer.valueOf(index));
                    DashboardContentFragment.this.contentView.getEventDispatcher().dispatchEvent(DashboardContentFragment.this.contentView.getTargetId(), "select_subnavi");
                }
            }
        }
    }

    /**
     * Records the page being left as a history step and starts a new empty step. Callers reach it
     * only with a non-null contentView.
     */
    final void saveHistory() {
        if (this.firstLoad) {
            this.firstLoad = false;
            return;
        }
        if (this.currentEntry == null) {
            this.currentEntry = new HistoryEntry();
        }
        String currentUrl = this.contentView.getCommandInterface().getWebView().getUrl();
        // For a platform URL, the '#' fragment is rebuilt as a query on the base URL: page
        // "…/x#a=1" with base B is stored as "B?a=1". Without '#', the last loadUrl URL is stored.
        // Other URLs are stored unchanged.
        if (ContextProvider.isGreeUrl(currentUrl)) {
            int queryIndex = currentUrl.indexOf("#");
            if (queryIndex != -1) {
                currentUrl = this.contentView.getCommandInterface().getBaseUrl() + "?" + currentUrl.substring(queryIndex + 1);
            } else {
                currentUrl = this.currentUrl;
            }
        }
        this.currentEntry.url = currentUrl;
        this.history.push(this.currentEntry);
        // Clearing the current step makes later sub-navigation selections belong to the new page.
        this.currentEntry = null;
    }

    final boolean hasHistory() {
        // True while the current step still has a URL to reload or selections to undo, or while
        // any saved step remains.
        return (this.currentEntry != null && (this.currentEntry.url != null || !this.currentEntry.subNaviIndices.empty())) || !this.history.empty();
    }

    /**
     * Unwinds one back step. Call it only when hasHistory is true: with no current step it pops
     * the stack, which would throw if the stack were empty.
     */
    final void restoreHistory() {
        if (this.contentView != null) {
            if (this.currentEntry == null) {
                this.currentEntry = this.history.pop();
            }
            // A step first reloads its URL. It stays current only while it still holds selections,
            // so later back presses can undo those one at a time.
            if (this.currentEntry.url != null) {
                this.contentView.loadPage(this.currentEntry.url);
                this.contentView.popNavi();
                this.currentUrl = this.currentEntry.url;
                this.currentEntry.url = null;
                if (this.currentEntry.subNaviIndices.empty()) {
                    this.currentEntry = null;
                    return;
                }
                return;
            }
            // Undoes selections only when the view's navigation index is above 0; otherwise
            // nothing changes. Step {U, [1, 3]} reloads U, then pops 3 and selects 3, then pops 1,
            // clears the step and selects 1.
            if (this.contentView.getNaviIndex() > 0) {
                int prevIndex = this.currentEntry.subNaviIndices.pop().intValue();
                if (this.currentEntry.subNaviIndices.empty()) {
                    this.currentEntry = null;
                }
                this.contentView.selectNaviItem(prevIndex);
            }
        }
    }

    public final void clearCallback() {
        this.fragmentCallback = null;
    }

    /**
     * Takes "dashboard_url" from the arguments. Only when resetHistory is set does a missing URL
     * fall back to a ContextProvider dashboard URL chosen by Core's app mode. Nothing loads if
     * there is still no URL.
     */
    private void loadFromArguments(Bundle args, boolean resetHistory) {
        String urlFromArgs = null;
        if (args != null) {
            urlFromArgs = args.getString("dashboard_url");
        }
        if (urlFromArgs == null && resetHistory) {
            urlFromArgs = Core.isGreeApp() ? ContextProvider.getGreeAppDashboardUrl() : ContextProvider.getDashboardUrl();
        }
        if (urlFromArgs != null) {
            loadUrl(urlFromArgs, false);
        }
    }

    public final void resumeContent() {
        if (this.contentView != null) {
            this.contentView.onResume();
        }
    }

    public final void suspendContent() {
        if (this.contentView != null) {
            this.contentView.onPauseWeb();
        }
    }

    /**
     * Returns true whenever a content view exists, even when there is no history and no callback,
     * so the host should not also act on the press.
     */
    public final boolean onBackPressed() {
        boolean handled = false;
        if (this.contentView != null) {
            handled = true;
            if (hasHistory()) {
                restoreHistory();
            } else if (this.fragmentCallback instanceof FragmentCallback) {
                this.fragmentCallback.onTransition(TransitionType.NORMAL_PENDING_TRANSITION);
            }
        }
        return handled;
    }

    private void loadViewFromIntent(Intent intent) {
        if (this.contentView != null) {
            CommandInterface commandInterface = this.contentView.getCommandInterface();
            // Acts only when the returned intent names a "view". Its "params" extra is parsed as
            // JSON, and an absent or unparseable value becomes an empty object.
            if (intent != null && intent.getStringExtra("view") != null) {
                JSONObject params;
                if (intent.getStringExtra("params") != null) {
                    try {
                        params = new JSONObject(intent.getStringExtra("params"));
                    } catch (JSONException e) {
                        params = new JSONObject();
                    }
                } else {
                    params = new JSONObject();
                }
                if (this.contentView != null) {
                    this.contentView.loadView(intent.getStringExtra("view"), params);
                } else {
                    commandInterface.loadView(intent.getStringExtra("view"), params);
                }
            }
        }
    }

    public final String getCurrentUrl() {
        return this.currentUrl;
    }

    public final void loadUrl(String url, boolean cleanHist) {
        if (this.contentView != null) {
            Uri uri = Uri.parse(url);
            // Accepts only schemes starting with "http" whose host lies in ContextProvider's
            // domain; any other URL is ignored without a message. The page being left is saved to
            // history before the new one loads.
            if (uri != null && uri.getScheme() != null && ((uri.getScheme().startsWith("http") || uri.getScheme().startsWith("https")) && isHostInDomain(uri.getHost(), ContextProvider.getDomain()))) {
                this.pushHistory = cleanHist;
                saveHistory();
                this.contentView.loadPage(url);
                this.contentView.popNavi();
                this.currentUrl = url;
            }
        }
    }

    private static boolean isHostInDomain(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        // One leading dot is stripped. With domain ".example.com", host "example.com" or
        // "m.example.com" matches, but "badexample.com" does not because a dot must precede the
        // domain.
        String baseDomain = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equals(baseDomain) || host.endsWith("." + baseDomain);
    }

    protected final CommandInterfaceWebView getWebView() {
        if (this.contentView != null) {
            return this.contentView.getWebView();
        }
        return null;
    }

    // Logs a page view for the web view's current URL, without its query string.
    final void logPageView() {
        CommandInterfaceWebView webView = getWebView();
        String url;
        if (webView != null) {
            url = webView.getUrl();
        } else {
            url = null;
        }
        if (!TextUtils.isEmpty(url)) {
            LoggerFacade.log("pg", "game", url.contains("?") ? url.substring(0, url.indexOf("?")) : url, null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("DashboardContentFragment", "onCreateView");
        this.activity = getActivity();
        this.authService = ServiceLocator.get(AuthService.class);
        this.taskEventDispatcher = ServiceLocator.get(TaskEventDispatcher.class);
        this.eventParams = new TreeMap<>();
        // Sent with codes 1, 1; onStop sends 1, 2 and onDestroyView sends 1, 5, all with the same
        // eventParams map.
        this.taskEventDispatcher.dispatchEvent(1, 1, this.activity, this.eventParams);
        if (this.contentView == null) {
            this.contentView = new DashboardContentView(this.activity);
            this.contentView.getCommandInterface().addOnCommandListener(this.commandListener);
            // The dashboard shell loads from the base URL before loadFromArguments loads the
            // target page.
            this.contentView.loadDashboard(ContextProvider.getBaseUrl());
            getWebView().setBackgroundColor(getResources().getColor(ResourceIds.getColorId("gree_webview_background")));
            this.contentView.setNaviListener(this.subNaviListener);
            this.imageHandler = new PreviewLoader(this.activity, this);
        }
        this.contentView.getEventDispatcher().dispatchEvent(this.contentView.getTargetId(), "dashboard_start");
        loadFromArguments(getArguments(), true);
        Bundle arguments = getArguments();
        // Resolves the initial URL the same way loadFromArguments does, only so it can be logged.
        String initialUrl = null;
        if (arguments != null) {
            initialUrl = arguments.getString("dashboard_url");
        }
        if (initialUrl == null) {
            initialUrl = Core.isGreeApp() ? ContextProvider.getGreeAppDashboardUrl() : ContextProvider.getDashboardUrl();
        }
        LoggerFacade.log("pg", initialUrl, "game", null);
        return this.contentView;
    }

    @Override
    public final void onAttach(Activity activity) {
        // The callback is reset before the check, so a host that does not implement
        // FragmentCallback leaves it null.
        super.onAttach(activity);
        Logger.debug("DashboardContentFragment", "onAttach");
        this.fragmentCallback = null;
        if (!(activity instanceof FragmentCallback)) {
            Logger.warn("DashboardContentFragment", "FragmentCallback is not implemented.");
        } else {
            this.fragmentCallback = (FragmentCallback) activity;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("DashboardContentFragment", "onCreate");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("DashboardContentFragment", "onActivityCreated");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("DashboardContentFragment", "onViewCreated");
    }

    public final void dispatchEvent(String eventType) {
        if (this.contentView != null) {
            this.contentView.getEventDispatcher().dispatchEvent(this.contentView.getTargetId(), eventType);
        }
    }

    public final void onNewIntent(Bundle args) {
        // resetHistory is false, so a new intent without "dashboard_url" leaves the current page
        // in place.
        loadFromArguments(args, false);
        Logger.debug("DashboardContentFragment", "onNewIntent");
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger.debug("DashboardContentFragment", "onStart");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.debug("DashboardContentFragment", "onResume");
        if (this.contentView != null) {
            // The web content resumes only when the content view is not in its own paused state,
            // while onShow runs every time.
            this.contentView.onShow();
            if (!this.contentView.isPaused()) {
                this.contentView.resumeWeb();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without RESULT_OK are ignored. Request code 370 is tested first. The other codes
        // come from integer resources and are compared in order.
        if (this.contentView != null) {
            CommandInterface commandInterface = this.contentView.getCommandInterface();
            String callback;
            if (requestCode == 370 && resultCode == Activity.RESULT_OK) {
                this.contentView.onResume();
            } else if (resultCode == Activity.RESULT_OK) {
                Resources resources = this.activity.getResources();
                if (requestCode == resources.getInteger(ResourceIds.getIntegerId("gree_request_code_get_image"))) {
                    this.imageHandler.handlePickedImage(commandInterface, data);
                } else if (requestCode == resources.getInteger(ResourceIds.getIntegerId("gree_request_code_capture_image"))) {
                    this.imageHandler.handleCapturedImage(commandInterface, data);
                } else if (requestCode == resources.getInteger(ResourceIds.getIntegerId("gree_request_code_get_image_with_preview"))) {
                    // With preview, the picked image URI goes to ImagePreviewActivity. That
                    // screen's result returns under the plain get-image code, which
                    // handlePickedImage then handles.
                    Intent imagePreviewIntent = new Intent(this.activity, ImagePreviewActivity.class);
                    imagePreviewIntent.putExtra("uri", data.getData());
                    startActivityForResult(imagePreviewIntent, getResources().getInteger(ResourceIds.getIntegerId("gree_request_code_get_image")));
                } else if (requestCode == resources.getInteger(ResourceIds.getIntegerId("gree_request_code_capture_image_with_preview"))) {
                    Intent imagePreviewIntent = new Intent(this.activity, ImagePreviewActivity.class);
                    // The capture preview reads the URI that imageHandler recorded for the
                    // capture, because the camera result may carry no data URI.
                    imagePreviewIntent.putExtra("uri", this.imageHandler.getCaptureUri());
                    startActivityForResult(imagePreviewIntent, getResources().getInteger(ResourceIds.getIntegerId("gree_request_code_capture_image")));
                } else if (requestCode == resources.getInteger(ResourceIds.getIntegerId("gree_request_show_modal_dialog"))) {
                    loadViewFromIntent(data);
                } else if (requestCode == resources.getInteger(ResourceIds.getIntegerId("gree_request_show_text_input_view"))) {
                    // A result counts only with both "callbackId" and "text" extras. The reply
                    // JSON starts from the returned "params" (empty if absent or invalid) and
                    // gains "text" and "title".
                    if (!(data == null || data.getStringExtra("callbackId") == null)) {
                        try {
                            String inputType = data.getStringExtra("text");
                            if (inputType != null) {
                                JSONObject json;
                                if (data.getStringExtra("params") != null) {
                                    try {
                                        json = new JSONObject(data.getStringExtra("params"));
                                    } catch (JSONException e) {
                                        json = new JSONObject();
                                    }
                                } else {
                                    json = new JSONObject();
                                }
                                json.put("text", inputType);
                                json.put("title", data.getStringExtra("title"));
                                callback = data.getStringExtra("callbackId");
                                // Reads image0 through image4 from the GGP_DASHBOARD preferences
                                // and removes each one copied, so a later result does not send the
                                // same path again.
                                for (int i = 0; i < 5; i++) {
                                    inputType = "image" + i;
                                    String path = getActivity().getSharedPreferences("GGP_DASHBOARD", Context.MODE_PRIVATE).getString(inputType, null);
                                    if (path != null) {
                                        json.put(inputType, path);
                                        DashboardPreferences.remove(getActivity(), inputType);
                                    }
                                }
                                if (data.getStringExtra("title") != null) {
                                    this.hasTitle = true;
                                } else {
                                    this.hasTitle = false;
                                }
                                // The script is answered only while the request from
                                // onShowInputView is still pending. The original request params
                                // are passed along, and the sent JSON is kept in inputResult.
                                if (this.pendingInputParams != null) {
                                    commandInterface.executeCallback(callback, json, this.pendingInputParams);
                                    this.inputResult = json;
                                }
                                this.contentView.clearInput();
                            }
                        } catch (JSONException e) {
                            Logger.error("DashboardContentFragment", e);
                        }
                    }
                } else if (requestCode == resources.getInteger(ResourceIds.getIntegerId("gree_request_show_photo_view"))) {
                    // The page is saved to history before the photo view's returned view replaces
                    // it.
                    saveHistory();
                    loadViewFromIntent(data);
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.debug("DashboardContentFragment", "onPause");
        if (this.contentView != null) {
            this.contentView.onPause();
        }
    }

    @Override
    public final void onStop() {
        // Announces "dismiss" to the content view's target and then removes that target, so later
        // dispatches to it have no receiver.
        this.contentView.getEventDispatcher().dispatchEvent(this.contentView.getTargetId(), "dismiss");
        this.contentView.getEventDispatcher().removeTarget(this.contentView.getTargetId());
        this.taskEventDispatcher.dispatchEvent(1, 2, this.activity, this.eventParams);
        super.onStop();
        Logger.debug("DashboardContentFragment", "onStop");
    }

    @Override
    public final void onDestroyView() {
        Logger.debug("DashboardContentFragment", "onDestroyView");
        // Drops the activity and callback references and destroys the content view. The history
        // stack, currentEntry and firstLoad are fields of the fragment, so they outlive the view
        // and carry into the next onCreateView.
        this.taskEventDispatcher.dispatchEvent(1, 5, this.activity, this.eventParams);
        this.fragmentCallback = null;
        this.activity = null;
        super.onDestroyView();
        if (this.contentView != null) {
            this.contentView.destroyView();
            this.contentView = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.debug("DashboardContentFragment", "onDestroy");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Logger.debug("DashboardContentFragment", "onDetach");
    }

    public final void handleClose(CommandInterface commandInterface, JSONObject params) {
        // Posted like the other navigation commands, so closing runs on the Handler's thread.
        this.handler.post(new CloseRunnable(this, params, commandInterface));
    }

    @Override
    public final void openUrl(JSONObject params) {
        try {
            // Without "url", this logs and does nothing. "launch_external" equal to 0, or absent,
            // loads the URL in the dashboard through loadUrl and its domain check. Any other
            // integer, such as 1, opens it with an ACTION_VIEW intent.
            String url = params.getString("url");
            boolean loadInDashboard = true;
            try {
                loadInDashboard = params.getInt("launch_external") == 0;
            } catch (JSONException e) {
            }
            if (loadInDashboard) {
                loadUrl(url, false);
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            Logger.error("DashboardContentFragment", e);
        }
    }
}
