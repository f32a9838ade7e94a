package net.talveren.asdk.core.ui;

import android.webkit.JavascriptInterface;

/**
 * Objects a page calls by name through WebView.addJavascriptInterface.
 */
public final class JavascriptInterfaces {

    public interface OnReloadPopupLocal {
        void onReloadPopupLocal();
    }

    /**
     * Added under {@link #NAME}: the page calls reloadPopupLocal.reload() to have its popup
     * reloaded.
     */
    public static final class ReloadPopupLocal {
        /**
         * The global name the page's script calls the object by.
         */
        public static final String NAME = "reloadPopupLocal";

        private final OnReloadPopupLocal mListener;

        public ReloadPopupLocal(OnReloadPopupLocal listener) {
            mListener = listener;
        }

        /**
         * Without this annotation the page cannot call the method. The call arrives on a WebView
         * thread, not the UI thread.
         */
        @JavascriptInterface
        public void reload() {
            mListener.onReloadPopupLocal();
        }
    }
}
