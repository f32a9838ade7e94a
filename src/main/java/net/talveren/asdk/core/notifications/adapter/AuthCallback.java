/*
 * Finishes an open that NotificationLauncher deferred until authorization. When authorized, it
 * marks notifications opened with the application context and opens the dashboard at the stored
 * URL. Cancel and error do nothing, so the dashboard is not opened in those cases.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.app.Activity;

import net.talveren.asdk.api.auth.AuthApi;
import net.talveren.asdk.core.dashboard.DashboardActivity;
import net.talveren.asdk.core.notifications.NotificationService;

final class AuthCallback implements AuthApi.AuthorizeListener {

    final NotificationService notifications;

    final String url;

    final Activity activity;

    @Override
    public void onAuthorized() {
        notifications.markOpened(activity.getApplicationContext());
        DashboardActivity.open(activity, url);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError() {

    }

    AuthCallback(NotificationService notifications, Activity activity,
            String url) {
        this.notifications = notifications;
        this.activity = activity;
        this.url = url;
    }

}
