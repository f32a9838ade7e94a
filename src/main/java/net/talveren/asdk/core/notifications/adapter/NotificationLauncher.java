/*
 * Opens the dashboard at a URL chosen from a tab code and optional arguments. open builds the URL
 * first. When the network is available and the user is not authorized, it starts authorization
 * with an AuthCallback that opens the dashboard later. Otherwise it marks notifications opened and
 * opens the dashboard at once. openTimeline uses tab 4.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.app.Activity;

import java.util.TreeMap;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.dashboard.DashboardActivity;
import net.talveren.asdk.core.notifications.NotificationService;
import net.talveren.asdk.core.util.ContextProvider;
import net.talveren.asdk.core.util.ConnectivityChecker;

/**
 * Open notification timeline
 */
public final class NotificationLauncher {

    /**
     * Read once at class initialization and used as the default URL for every tab.
     */
    private static final String baseUrl = ContextProvider.getBaseUrl();

    public static boolean openTimeline(Activity activity) {
        return open(activity, 4, null);
    }

    public static boolean open(Activity activity, int tab,
            TreeMap<String, Object> args) {
        NotificationService notifications = ServiceLocator
                .get(NotificationService.class);
        boolean authorized = false;
        String url = baseUrl;
        String scope = null;
        // A null map is replaced so the containsKey checks below need no null guard.
        if (args == null) {
            args = new TreeMap<String, Object>();
        }

        // Tabs other than 1, 2, 4, 5 and 6 keep the base URL.
        switch (tab) {
            case 2:
                if (args.containsKey("url")) {
                    url = (String) args
                            .get("url");
                }
                break;

            case 1:
                if (args.containsKey("action")) {
                    // The action is appended verbatim; for example, action "?a=b" yields the base
                    // URL followed by "?a=b".
                    url += args.get("action");
                }
                break;

            case 4:
                url = NotificationLauncher.baseUrl
                        + "?action=ggp_timeline&filter=game&header=off";
                break;

            case 5:
                if (args.containsKey("info-key")) {
                    // Without "from", the query ends in an empty value; for example, info-key "42"
                    // gives the service URL plus "service/request/detail/42?from=".
                    String from = "";
                    if (args.containsKey("from")) {
                        from = (String) args
                                .get("from");
                    }
                    String id = (String) args
                            .get("info-key");
                    url = ContextProvider
                            .getServiceUrl()
                            + "service/" + "request/" + "detail/"
                            + id + "?from=" + from;
                }
                break;

            case 6:
                if (args.containsKey("info-key")) {
                    String from = "";
                    if (args.containsKey("from-uid")) {
                        from = (String) args
                                .get("from-uid");
                    }
                    String id = (String) args
                            .get("info-key");
                    url = ContextProvider
                            .getServiceUrl()
                            + "service/" + "message/" + "detail/"
                            + id + "?from=" + from;
                }
                break;

            default:
                // break by default
                break;
        }

        // Being offline and being already authorized both take the direct path. Only tab 4 asks
        // for scope "NB0"; other tabs pass a null scope.
        if (ConnectivityChecker.isAvailable(activity)
                && !ServiceLocator.get(AuthService.class)
                        .isAuthorized()) {
            switch (tab) {
                case 4:
                    scope = "NB0";
                    break;
            }
            ServiceLocator
                    .get(AuthService.class)
                    .authorize(activity, scope,
                            new AuthCallback(notifications, activity, url), null);
        } else {
            notifications.markOpened(activity.getApplicationContext());

            DashboardActivity.open(activity, url);
            authorized = true;
        }
        // True means the dashboard was opened now; false means opening waits on the authorization
        // callback.
        return authorized;
    }

}
