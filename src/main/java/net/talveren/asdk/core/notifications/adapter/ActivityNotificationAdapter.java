/*
 * Builds the activity feed list from local storage. loadItems resets the shared item list, sets
 * feed type 2 and loads rows named "notification_activity", passing a rounded copy of the default
 * user drawable as the icon argument. It then adds a loading cell or an empty cell. Last, it calls
 * markAsRead("activity") with an ActivityCallback, whose success starts a resync.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.util.List;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.session.JsonStorage;
import net.talveren.asdk.core.ui.RoundCornerImage;

public class ActivityNotificationAdapter extends NotificationAdapter {

    final static String TAG = ActivityNotificationAdapter.class.getName();

    public ActivityNotificationAdapter(Context context,
            DisplayMetrics displayMetrics, List<NotificationItem> items) {
        super(context, displayMetrics, items);
    }

    @Override
    public final int loadItems() {
        SQLiteDatabase sqliteDatabase = ServiceLocator
                .get(JsonStorage.class).getReadableDatabase();
        Resources resource = getContext().getResources();
        // for thumbnail
        Bitmap defaultImage = BitmapFactory.decodeResource(resource,
                ResourceIds.getDrawableId("gree_notification_user_default"));
        RoundCornerImage roundCornerImage = new RoundCornerImage(defaultImage);
        feedType = 2;
        // The list is reused across calls, so clearing it first keeps a second load from repeating
        // earlier cells.
        items.clear();

        int size = loadFromDatabase(sqliteDatabase, "notification_activity",
                roundCornerImage.getRoundedBitmap(), 7);

        // Reaching the limit of 7 passed above (for example a return of 7) appends one type-3 cell
        // titled with the loading string.
        if (size >= 7) {
            NotificationItem loadingCell = new NotificationItem();
            loadingCell.type = 3;
            loadingCell.title = resource.getString(ResourceIds
                    .getStringId("gree_notification_loading"));
            this.items.add(loadingCell);

        }
        // totalCount records only the row count, not the extra loading or empty cell.
        totalCount = size;
        if (size <= 0) {
            addNoNotificationsCell();
        }
        super.markAsRead("activity", new ActivityCallback(this));
        return size;
    }
}
