/*
 * Builds the game feed list in two sections from a cached JSON document and local storage.
 * loadItems adds an invite header and, when the disk cache holds the "notification_json_all"
 * entry, an app cell built from its "invite" object. loadCachedNotifications then adds an app-name
 * header, target rows (limit 3) and a see-all cell. Last come an other-notifications header, rows
 * from "notification_other", and an empty or loading cell, followed by markAsRead("game") with an
 * InviteCallback.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.cache.DiskCache;
import net.talveren.asdk.core.session.JsonStorage;
import net.talveren.asdk.core.ui.RoundCornerImage;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteNotificationAdapter extends NotificationAdapter {
    final static String TAG = InviteNotificationAdapter.class.getName();

    public InviteNotificationAdapter(Context context,
            DisplayMetrics displayMetrics, List<NotificationItem> items) {
        super(context, displayMetrics, items);
    }

    /**
     * Returns 0 without adding anything when the cache lacks "notification_json_all". Otherwise it
     * adds a type-1 header titled with the JSON "app_name" and loads "notification_target" rows
     * with limit 3. When the count reaches 3, it adds a type-2 see-all cell whose target is the
     * JSON "target" object. IO and JSON errors are logged, and the count reached so far is
     * returned.
     */
    private int loadCachedNotifications(SQLiteDatabase sqliteDatabase,
            Bitmap defaultIcon) throws IOException {
        int size = 0;
        File dir = getContext().getDir("notification", Context.MODE_PRIVATE);
        DiskCache cache = null;
        try {
            cache = DiskCache.open(dir, 1024L * 1024); // 1MB
            DiskCache.Snapshot snapshot = cache
                    .get("notification_json_all");
            if (snapshot == null) {
                // The finally block still closes the cache on this early return.
                return 0;
            }
            NotificationItem allNotificationsCell = new NotificationItem();
            String jsonstring = snapshot.getString();
            JSONObject json = new JSONObject(jsonstring);
            allNotificationsCell.title = json.getString("app_name");
            allNotificationsCell.type = 1;
            this.items.add(allNotificationsCell);

            size = this.loadFromDatabase(sqliteDatabase, "notification_target",
                    defaultIcon, 3);

            if (size >= 3) {
                Resources resource = getContext().getResources();
                NotificationItem others = new NotificationItem();
                others.type = 2;
                others.target = json.getJSONObject("target");
                others.title = resource.getString(ResourceIds
                        .getStringId("gree_notification_see_all"));
                this.items.add(others);
            }

            snapshot.close();
        } catch (IOException e) {
            Logger.logException(TAG, e);
        } catch (JSONException e) {
            Logger.logException(TAG, e);
        } finally {
            if (cache != null) {
                cache.close();
            }
        }
        // Example: 3 target rows load, then a missing "target" key throws. The error is logged, no
        // see-all cell is added and 3 is returned.
        return size;
    }

    /**
     * Feeds dialog with invite notifications and the rest from the other
     * notifications.
     * 
     * @return the total amount of items loaded
     */
    @Override
    public final int loadItems() {
        SQLiteDatabase sqliteDatabase = ServiceLocator
                .get(JsonStorage.class).getReadableDatabase();
        this.feedType = 1;
        this.items.clear();

        Resources resource = getContext().getResources();

        NotificationItem inviteTitle = new NotificationItem();
        inviteTitle.type = 1;
        inviteTitle.title = resource.getString(ResourceIds
                .getStringId("gree_notification_title_invite"));
        this.items.add(inviteTitle);

        Bitmap defaultImage = BitmapFactory.decodeResource(resource,
                ResourceIds.getDrawableId("gree_notification_game_default"));
        RoundCornerImage roundCornerImage = new RoundCornerImage(defaultImage);

        // Only the close in the inner finally can throw an IOException out of the inner try; it is
        // dropped so loading goes on.
        try {
            File dir = getContext().getDir("notification", Context.MODE_PRIVATE);
            DiskCache cache = null;
            NotificationItem app = new NotificationItem();
            try {
                cache = DiskCache.open(dir, 1024L * 1024); // 1MB
                DiskCache.Snapshot snapshot = cache
                        .get("notification_json_all");
                if (snapshot != null) {
                    String jsonstring = snapshot.getString();
                    JSONObject json = new JSONObject(jsonstring);
                    // The "invite" value must be a JSON object; any other type raises
                    // ClassCastException, which neither catch handles.
                    JSONObject invite = (JSONObject) json.get("invite");

                    app.target = invite;
                    app.title = invite.getString("message");

                    app.type = 2;
                    // The app cell is added only after its message is read, so a missing "message"
                    // leaves no half-filled cell in the list.
                    this.items.add(app);

                    snapshot.close();
                }
            } catch (IOException e) {
                Logger.logException(TAG, e);
            } catch (JSONException e) {
                Logger.logException(TAG, e);
            } finally {
                if (cache != null) {
                    cache.close();
                }
            }
        } catch (IOException e) {

        }

        int size = 0;
        try {
            // Check DB for invite notifications
            size = this.loadCachedNotifications(sqliteDatabase,
                    roundCornerImage.getRoundedBitmap());
            // An IOException from the helper skips this check, leaving size at 0 and no empty
            // cell.
            if (size <= 0) {
                this.addNoNotificationsCell();
            }
        } catch (IOException e) {
        }

        Bitmap icon = roundCornerImage.getRoundedBitmap();

        NotificationItem otherTitle = new NotificationItem();
        otherTitle.type = 1;
        otherTitle.title = resource.getString(ResourceIds
                .getStringId("gree_notification_title_other"));
        this.items.add(otherTitle);

        // Check DB for other notifications
        int otherSize = super.loadFromDatabase(sqliteDatabase, "notification_other",
                icon, 7);
        // A count of 0 adds a type-4 cell and a count of 7 or more adds the loading cell; the two
        // cannot both occur.
        if (otherSize <= 0) {
            NotificationItem noneCell = new NotificationItem();
            noneCell.type = 4;
            this.items.add(noneCell);
        }

        if (otherSize >= 7) {
            NotificationItem loadingCell = new NotificationItem();
            loadingCell.type = 3;
            loadingCell.title = resource.getString(ResourceIds
                    .getStringId("gree_notification_loading"));
            this.items.add(loadingCell);
        }
        super.markAsRead("game", new InviteCallback(this));
        // totalCount holds only the other-section count, while the return adds both sections. For
        // example, 2 target rows and 7 others give 9 returned and a totalCount of 7.
        super.totalCount = otherSize;
        return size + otherSize;
    }
}
