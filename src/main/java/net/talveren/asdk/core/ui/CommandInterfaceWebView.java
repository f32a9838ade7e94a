/*
 * Web view that pages drive: it enables JavaScript, creates its own CommandInterface, and installs
 * a client that routes command URLs to that interface. The page's stored values live in a private
 * preferences file that outlasts page loads and app restarts.
 */
package net.talveren.asdk.core.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

/**
 * WebView whose pages send commands to its CommandInterface and keep values in its local storage.
 */
public class CommandInterfaceWebView extends WebView {
    private CommandInterface mCommandInterface;
    private final LocalStorage mLocalStorage;

    /**
     * Values the pages keep across loads and starts, by key.
     */
    public static final class LocalStorage {
        private final SharedPreferences mPreferences;

        LocalStorage(Context context) {
            // All web views share this one private preferences file.
            mPreferences = context.getSharedPreferences("gree_webview_local_storage", Context.MODE_PRIVATE);
        }

        public String getItem(String key) {
            // A key that was never set gives null.
            return mPreferences.getString(key, null);
        }

        public void setItem(String key, String value) {
            // apply writes to disk in the background, while the new value can be read at once.
            mPreferences.edit().putString(key, value).apply();
        }
    }

    public CommandInterfaceWebView(Context context) {
        super(context);
        // Pages need JavaScript enabled for their scripts and for the callbacks that
        // evaluateJavascript runs.
        getSettings().setJavaScriptEnabled(true);
        mLocalStorage = new LocalStorage(context);
        // setWebView calls back into setCommandInterface, so getCommandInterface is not null once
        // construction is done.
        new CommandInterface().setWebView(this);
        // setCommandInterfaceWebViewClient can replace this client; a replacement that does not
        // pass command URLs on stops command handling.
        setWebViewClient(new CommandInterfaceWebViewClient(context));
    }

    void setCommandInterface(CommandInterface commandInterface) {
        mCommandInterface = commandInterface;
    }

    public CommandInterface getCommandInterface() {
        return mCommandInterface;
    }

    public void setCommandInterfaceWebViewClient(CommandInterfaceWebViewClient client) {
        setWebViewClient(client);
    }

    public void addNewListener(CommandInterface.OnCommandListenerAdapter listener) {
        mCommandInterface.addOnCommandListener(listener);
    }

    public LocalStorage getLocalStorage() {
        return mLocalStorage;
    }

    public void evaluateJavascript(String script) {
        // A null callback means the script's result is ignored.
        evaluateJavascript(script, null);
    }
}
