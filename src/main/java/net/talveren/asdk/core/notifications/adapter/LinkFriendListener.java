/*
 * Click handler for a pending friend-link row. It drops the row from the adapter at once, then
 * posts the row's feed key to /linkedfriend, and LinkFriendCallback clears the stored copy on
 * success.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.util.NotificationQuery;

import org.json.JSONException;

final class LinkFriendListener implements View.OnClickListener {
    final NotificationItem item;
    final NotificationAdapter adapter;

    LinkFriendListener(NotificationAdapter adapter, NotificationItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        try {
            // The row's own item is removed, wherever it stands now.
            adapter.items.remove(item);
            adapter.notifyDataSetChanged();
            
            Map<String, Object> query = new HashMap<String, Object>();
            // The row is already gone by this point, so if feed_key is missing it stays removed,
            // no request is sent, and the exception is only logged.
            final String key = item.target.getString("feed_key");
            query.put("key", key);
            NotificationQuery.postQuery(query, "/linkedfriend", new LinkFriendCallback(this, key));
        } catch (JSONException e) {
            Logger.printStackTrace(NotificationAdapter.TAG, e);
        }
    }
}
