/*
 * Finishes one page fetch started by the adapter's loading row. On success it parses the response
 * section chosen by the adapter's feed type and appends entries whose feed_key is not already
 * listed. When the server reports more entries, it adds a new loading row, and it starts an image
 * task for just the new entries. On failure the last row becomes a failed row. Either way the
 * adapter's request field is cleared, which lets the next loading row start another fetch.
 */
package net.talveren.asdk.core.notifications.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;

import org.apache.http.HeaderIterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadNotificationsCallback implements ResponseListener {
    final NotificationAdapter adapter;
    final NotificationItem item;

    LoadNotificationsCallback(NotificationAdapter adapter, NotificationItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onFailure(int statusCode, HeaderIterator headerIterator, String response) {
        // Type 5 makes getView stop the spinner; a tap turns it back into a loading row, which
        // fetches again.
        adapter.items.get(adapter.items.size() - 1).type = 5;
        adapter.notifyDataSetChanged();
        adapter.request = null;
    }

    @Override
    public final void onSuccess(int statusCode, HeaderIterator headerIterator, Object content) {
        String body = (String) content;
        try {
            JSONObject response = new JSONObject(body);
            String entryParameter = null;

            switch (adapter.feedType) {
            case 1:
                entryParameter = "other";
                break;
            case 2:
                entryParameter = "activity";
                break;
            case 3:
                entryParameter = "friend";
                break;
            }
            JSONObject entry = response.getJSONObject("entry").getJSONObject(entryParameter);
            JSONArray feedEntries = entry.getJSONArray("entries");

            List<JSONObject> list = new ArrayList<JSONObject>();
            Map<String, Boolean> map = new HashMap<String, Boolean>();

            // Feed keys of the notification rows already shown. Entries carrying one of them are
            // skipped, so an overlapping page adds no duplicates; entries without feed_key are
            // logged and skipped too.
            for (int i = 0; i < adapter.getCount(); i++) {
                NotificationItem item = adapter.getNotification(i);
                if (item.type == 0) {
                    try {
                        map.put(item.target.getString("feed_key"), true);
                    } catch (JSONException e) {
                        Logger.printStackTrace(NotificationAdapter.TAG, e);
                    }
                }
            }
            // Drops the last row, expected to be the loading row that started this fetch; a parse
            // error above skips this and leaves that row in place.
            adapter.items.remove(adapter.items.size() - 1);

            for (int i = 0; i < feedEntries.length(); ++i) {
                JSONObject notification = feedEntries.getJSONObject(i);
                try {
                    String thisKey = notification.getString("feed_key");
                    if (map.containsKey(thisKey)) {
                        continue;
                    }
                    NotificationItem toAdd = new NotificationItem();
                    toAdd.type = 0;
                    toAdd.target = notification;
                    adapter.items.add(toAdd);
                    list.add(notification);
                } catch (JSONException e) {
                    Logger.printStackTrace(NotificationAdapter.TAG, e);
                }
            }

            if (entry.getInt("has_more") != 0) {
                NotificationItem nextNotifications = new NotificationItem();
                // The next page starts 7 further on: a row with maxCount 7 fetched offsets 7 to
                // 13, so its successor requests offset 14.
                nextNotifications.maxCount = item.maxCount + 7;
                nextNotifications.type = 3;
                adapter.items.add(nextNotifications);
            }
            // start fetching the images
            adapter.imageTask = adapter.new ImageLoadTask(list, adapter);
            adapter.imageTask.execute();
        } catch (JSONException e) {
            Logger.printStackTrace(NotificationAdapter.TAG, e);
        } finally {
            adapter.notifyDataSetChanged();
            adapter.request = null;
        }
    }
}
