package net.talveren.asdk.core.ui;

import android.content.Context;
import android.text.TextUtils;

import net.talveren.asdk.core.util.BrowserUtil;

import org.json.JSONObject;

/**
 * What a page's commands open outside the page: the address in their URL param in another
 * application or the browser, or in a web view dialog.
 */
public final class GreeWebViewUtil {

    public static void launchNativeApplication(Context context, JSONObject params) {
        BrowserUtil.openUrl(context, params.optString("URL"));
    }

    public static void launchNativeBrowser(Context context, JSONObject params) {
        BrowserUtil.openUrl(context, params.optString("URL"));
    }

    /**
     * The dialog shown, or null when the params hold no URL.
     */
    public static WebViewDialog showWebViewDialog(Context context, JSONObject params,
            WebViewDialog.OnWebViewDialogListener listener) {
        String url = params.optString("URL");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebViewDialog dialog = new WebViewDialog(context, url, listener);
        dialog.show();
        return dialog;
    }
}
