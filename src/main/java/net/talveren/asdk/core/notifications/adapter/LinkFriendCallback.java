/*
 * Handles the server's answer to a friend-link post: a failure is logged, and a success deletes
 * the JsonStorage rows whose _key column equals the notification's feed key.
 */
package net.talveren.asdk.core.notifications.adapter;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.session.JsonStorage;

import org.apache.http.HeaderIterator;

final class LinkFriendCallback implements ResponseListener {
    final String feedKey;
    final LinkFriendListener listener;

    LinkFriendCallback(LinkFriendListener listener, String key) {
        this.listener = listener;
        this.feedKey = key;
    }

    @Override
    public final void onFailure(int statusCode, HeaderIterator headerIterator, String data) {
        // the failure is only logged
        Logger.e(NotificationAdapter.TAG, data);
    }
    
    @Override
    public final void onSuccess(int statusCode, HeaderIterator headerIterator, Object content) {
        // Reached only after the server accepted the post, so a failed request leaves the stored
        // row in place.
        JsonStorage storage = ServiceLocator.get(JsonStorage.class);
        String[] whereArg = {feedKey};
        storage.deleteRows("_key = ?", whereArg);
    }
}
