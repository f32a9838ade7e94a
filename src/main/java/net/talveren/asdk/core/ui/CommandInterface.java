/*
 * Links one CommandInterfaceWebView with a list of command listeners. A command URL is split into
 * a host, which names the command, and a query, which holds URL-encoded JSON. The host is turned
 * into a method name and looked up by reflection on OnCommandListenerAdapter, and that method is
 * then called on every listener in the order they were added. Results go back to the page as
 * script text run in the web view, and loadView and refresh navigate that same web view.
 */
package net.talveren.asdk.core.ui;

import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.talveren.asdk.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between a page and the SDK. A page sends a command by loading
 * asdkcmd://command_name?params, params being a URL-encoded JSON object; the command goes to the
 * listeners' onCommandName(CommandInterface, JSONObject). Results go back to the page as a call of
 * the callback the page named.
 */
public class CommandInterface {
    private static final String TAG = CommandInterface.class.getSimpleName();

    public static final String SCHEME = "asdkcmd";

    private CommandInterfaceWebView mWebView;

    /**
     * The copy-on-write list lets listeners be added while a command is being dispatched; the
     * dispatch loop keeps its snapshot.
     */
    private final List<OnCommandListenerAdapter> mListeners = new CopyOnWriteArrayList<OnCommandListenerAdapter>();

    /**
     * The commands a page sends; each does nothing unless overridden.
     */
    public abstract static class OnCommandListenerAdapter {
        public void onInputSuccess(CommandInterface commandInterface, JSONObject params) {}
        public void onInputFailure(CommandInterface commandInterface, JSONObject params) {}
        public void onPageLoaded(CommandInterface commandInterface, JSONObject params) {}
        public void onContentsReady(CommandInterface commandInterface, JSONObject params) {}
        public void onFailedWithError(CommandInterface commandInterface, JSONObject params) {}
        public void onGetValue(CommandInterface commandInterface, JSONObject params) {}
        public void onSetValue(CommandInterface commandInterface, JSONObject params) {}
        public void onShowModalView(CommandInterface commandInterface, JSONObject params) {}
        public void onShowPhotoView(CommandInterface commandInterface, JSONObject params) {}
        public void onShowInputView(CommandInterface commandInterface, JSONObject params) {}
        public void onPushView(CommandInterface commandInterface, JSONObject params) {}
        public void onPushViewWithUrl(CommandInterface commandInterface, JSONObject params) {}
        public void onPopView(CommandInterface commandInterface, JSONObject params) {}
        public void onTakePhoto(CommandInterface commandInterface, JSONObject params) {}
        public void onOpenExternalView(CommandInterface commandInterface, JSONObject params) {}
        public void onSetSubNavi(CommandInterface commandInterface, JSONObject params) {}
        public void onUpdateUser(CommandInterface commandInterface, JSONObject params) {}
        public void onClose(CommandInterface commandInterface, JSONObject params) {}
        public void onReloadUniversalMenu(CommandInterface commandInterface, JSONObject params) {}
        public void onLogout(CommandInterface commandInterface, JSONObject params) {}
        public void onInviteExternalUser(CommandInterface commandInterface, JSONObject params) {}
        public void onDeleteCookie(CommandInterface commandInterface, JSONObject params) {}
        public void onGetDeviceInfo(CommandInterface commandInterface, JSONObject params) {}
        public void onSeeMore(CommandInterface commandInterface, JSONObject params) {}
        public void onContactForDeposit(CommandInterface commandInterface, JSONObject params) {}
        public void onShowInviteDialog(CommandInterface commandInterface, JSONObject params) {}
        public void onShowRequestDialog(CommandInterface commandInterface, JSONObject params) {}
        public void onShowShareDialog(CommandInterface commandInterface, JSONObject params) {}
        public void onShowWebviewDialog(CommandInterface commandInterface, JSONObject params) {}
        public void onNeedUpgrade(CommandInterface commandInterface, JSONObject params) {}
        public void onRequest(CommandInterface commandInterface, JSONObject params) {}
        public void onRefresh(CommandInterface commandInterface, JSONObject params) {}
        public void onReload(CommandInterface commandInterface, JSONObject params) {}
    }

    /**
     * Links both directions, so the web view's getCommandInterface returns this interface.
     */
    public void setWebView(CommandInterfaceWebView webView) {
        mWebView = webView;
        webView.setCommandInterface(this);
    }

    public CommandInterfaceWebView getWebView() {
        return mWebView;
    }

    public void addOnCommandListener(OnCommandListenerAdapter listener) {
        mListeners.add(listener);
    }

    public static boolean isCommand(String url) {
        // The scheme is matched case-sensitively as a prefix; a null URL is not a command.
        return url != null && url.startsWith(SCHEME + "://");
    }

    /**
     * Hands the command in the URL to every listener. An unknown command or unreadable params
     * reach no listener.
     */
    public void handleCommand(String url) {
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        Method method;
        JSONObject params;
        try {
            // getMethod only finds public methods with exactly the parameters (CommandInterface,
            // JSONObject), so only the adapter's on methods can be reached.
            method = OnCommandListenerAdapter.class.getMethod(methodName(uri.getHost()),
                    CommandInterface.class, JSONObject.class);
            // With no query the listeners get an empty object; a query that is not a JSON object
            // ends the command before any listener runs.
            params = query == null ? new JSONObject() : new JSONObject(Uri.decode(query));
        } catch (NoSuchMethodException e) {
            Logger.warn(TAG, "unknown command " + uri.getHost());
            return;
        } catch (JSONException e) {
            Logger.error(TAG, e);
            return;
        }
        for (OnCommandListenerAdapter listener : mListeners) {
            try {
                // An exception thrown by a listener is rethrown with its cause, and the listeners
                // after it do not get the command.
                method.invoke(listener, this, params);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * show_modal_view becomes onShowModalView.
     */
    private static String methodName(String command) {
        StringBuilder sb = new StringBuilder("on");
        // A null host becomes the text null, which gives onNull, an unknown command; empty words
        // from doubled underscores are skipped, so show__modal gives onShowModal.
        for (String word : String.valueOf(command).split("_")) {
            if (word.length() > 0) {
                // Only the first letter of each word is raised, so get_device_info gives
                // onGetDeviceInfo and the remaining letters keep their case.
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Calls the page's function with the arguments, given as script text.
     */
    public void executeCallback(String callback, String arguments) {
        // The arguments go in verbatim, so executeCallback("cb", "1,2") runs cb(1,2); in the page.
        mWebView.evaluateJavascript(callback + "(" + arguments + ");");
    }

    public void executeCallback(String callback, JSONObject result) {
        executeCallback(callback, result.toString());
    }

    public void executeCallback(String callback, JSONObject result, JSONObject params) {
        // Two objects become two arguments, as in cb({"ok":true},{"id":5}).
        executeCallback(callback, result + "," + params);
    }

    /**
     * The address of the page shown, without its query and fragment.
     */
    public String getBaseUrl() {
        String url = mWebView.getUrl();
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /**
     * Opens the view of the page's base address, with its params, in the fragment.
     */
    public void loadView(String view, JSONObject params) {
        // With params {} and view list the page loads base#view=list&params=%7B%7D, which changes
        // only the fragment of the base address.
        mWebView.loadUrl(getBaseUrl() + "#view=" + Uri.encode(view) + "&params=" + Uri.encode(params.toString()));
    }

    public void refresh() {
        mWebView.reload();
    }
}
