package net.talveren.asdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.TreeMap;

import net.talveren.asdk.api.ui.RequestDialog;
import net.talveren.asdk.api.ui.InviteDialog;
import net.talveren.asdk.api.ui.ShareDialog;
import net.talveren.asdk.core.util.BrowserUtil;

import org.json.JSONObject;

/**
 * What a page's commands open outside the page: the address in their URL param in another
 * application or the browser, a web view dialog, or the invite, request and share dialogs.
 */
public final class GreeWebViewUtil {

    public static void launchNativeApplication(Context context, JSONObject params) {
        // Both launch commands send the address in the same ACTION_VIEW intent, so whichever
        // application claims it opens it.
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
        // optString gives an empty string for a missing key, so this covers both a missing and an
        // empty URL.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebViewDialog dialog = new WebViewDialog(context, url, listener);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the invite dialog posted the command's params; its events go to a new handler with
     * the listener, returned, or null when the context has no window for a dialog.
     */
    public static InviteDialogHandler showInviteDialog(Context context, JSONObject params,
            InviteDialogHandler handler, InviteDialogHandler.OnInviteDialogListener listener) {
        // A dialog needs an Activity's window. Any other context shows nothing and returns null.
        // Each call makes a new handler from the listener.
        return context instanceof Activity ? show(new InviteDialog(context), params, new InviteDialogHandler(listener)) : null;
    }

    public static RequestDialogHandler showRequestDialog(Context context, JSONObject params,
            RequestDialogHandler handler, RequestDialogHandler.OnRequestDialogListener listener) {
        return context instanceof Activity ? show(new RequestDialog(context), params, new RequestDialogHandler(listener)) : null;
    }

    public static ShareDialogHandler showShareDialog(Context context, JSONObject params,
            ShareDialogHandler.OnShareDialogListener listener) {
        return context instanceof Activity ? show(new ShareDialog(context), params, new ShareDialogHandler(listener)) : null;
    }

    private static <T extends Handler> T show(ShareDialog dialog, JSONObject params, T handler) {
        // A TreeMap keeps the keys sorted, so the form data posts in key order, e.g. {"to",
        // "body"} posts as body=...&to=...
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        for (Iterator<String> keys = params.keys(); keys.hasNext();) {
            String key = keys.next();
            // opt keeps the raw JSON value. It becomes text only when the post data is built.
            map.put(key, params.opt(key));
        }
        // Params and handler are set before show, so the shown dialog already has both.
        dialog.setParams(map);
        dialog.setHandler(handler);
        dialog.show();
        return handler;
    }
}
