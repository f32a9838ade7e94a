/*
 * Listener passed to markAsRead for the activity feed. A failure logs the server message under the
 * activity adapter's tag. A success starts a NotificationSyncTask for "notification_activity", the
 * same name the adapter loads its rows from.
 */
package net.talveren.asdk.core.notifications.adapter;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.notifications.NotificationSyncTask;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;

final class ActivityCallback implements ResponseListener {

    final ActivityNotificationAdapter adapter;

    ActivityCallback(ActivityNotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(int code, HeaderIterator headers, String message) {
        Logger.logError(
                ActivityNotificationAdapter.TAG,
                message);
    }

    @Override
    public void onSuccess(int code, HeaderIterator headers, Object message) {
        new NotificationSyncTask("notification_activity").execute();
    }

}
