package net.talveren.asdk.core.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.util.BrowserUtil;

import org.json.JSONArray;

/**
 * Moves a PIN page on to its next address, which carries the new request token: in the setup
 * page itself (target self, 0), in one of the platform's applications that the app list names and
 * the device holds (apps, 1), or in the browser (2). The callback hears when the address went
 * outside the application.
 */
final class TransitionHandler {
    private final Context context;
    private final String url;
    private final WebView webView;
    private final JSONArray apps;
    private final Runnable callback;

    TransitionHandler(Context context, String url, WebView webView, JSONArray apps, Runnable callback) {
        this.context = context;
        this.url = url;
        this.webView = webView;
        this.apps = apps;
        this.callback = callback;
    }

    /**
     * False when the address could not be opened.
     */
    boolean handle(int targetType) {
        boolean opened;
        // Target self only reloads the setup page, so the callback is not run: the address stays
        // inside the application.
        if (targetType == 0) {
            webView.loadUrl(url);
            return true;
        } else if (targetType == 1) {
            opened = openInApp();
        } else {
            opened = BrowserUtil.openUrl(context, url);
        }
        if (opened) {
            callback.run();
        }
        return opened;
    }

    private boolean openInApp() {
        PackageManager packageManager = context.getPackageManager();
        // A null app list tries no application, and the handler answers false.
        for (int i = 0; apps != null && i < apps.length(); i++) {
            String packageName = apps.optJSONObject(i).optString("package");
            try {
                // Throws when the package is absent, so the loop tries the next entry; the first
                // listed application that is installed and takes the address wins.
                packageManager.getPackageInfo(packageName, 0);
                // setPackage keeps the view intent to that one package, so no chooser or other
                // application can take it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .setPackage(packageName));
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.debug("SetupActivity", packageName + " is not installed");
            } catch (ActivityNotFoundException e) {
                Logger.warn("SetupActivity", packageName + " does not take " + url);
            }
        }
        return false;
    }
}
