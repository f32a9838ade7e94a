/*
 * Stores track items as rows of one items table and reads them back. Every public method is
 * synchronized on this store, so a save, a delete and a read never run at the same time. Items
 * read back are bound to this store so that their own save and remove calls come back here.
 */
package net.talveren.asdk.core.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.container.Inject;

/**
 * Keeps the track items in the SQLite database track_items.db.
 */
final class DefaultTrackItemStore extends SQLiteOpenHelper implements TrackItemStore {
    /**
     * getItems reads columns by position, so this order must match its indexes: 0 is id, 6 is seal
     * and 7 is uploader.
     */
    private static final String[] COLUMNS = {"id", "user_id", "type", "key", "data", "mixer", "seal",
            "uploader"};

    @Inject
    DefaultTrackItemStore(Context context) {
        super(context, "track_items.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table items (id integer primary key autoincrement, user_id text,"
                + " type text, key text, data text, mixer text, seal text, uploader text)");
    }

    /**
     * The schema has only version 1, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void saveItem(TrackItem item) {
        ContentValues values = new ContentValues();
        values.put("user_id", item.userId);
        values.put("type", item.type);
        values.put("key", item.key);
        values.put("data", item.data);
        values.put("mixer", item.mixer);
        values.put("seal", item.seal);
        values.put("uploader", item.uploaderClzName);
        // An id of 0 marks an item that has no row yet; the row id from insert becomes its id, so
        // later saves update that row instead of adding another.
        if (item.id == 0) {
            item.id = (int) getWritableDatabase().insert("items", null, values);
        } else {
            getWritableDatabase().update("items", values, "id = ?",
                    new String[] {String.valueOf(item.id)});
        }
    }

    @Override
    public synchronized void deleteItem(TrackItem item) {
        getWritableDatabase().delete("items", "id = ?", new String[] {String.valueOf(item.id)});
    }

    @Override
    public synchronized List<TrackItem> getItems() {
        List<TrackItem> items = new ArrayList<TrackItem>();
        // Sorting by id returns items in insert order, and try-with-resources closes the cursor
        // even when reading throws.
        try (Cursor c = getReadableDatabase().query("items", COLUMNS, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                // Columns 1 to 5 and 7 feed the constructor; id and seal are set afterwards, so
                // the stored seal replaces whatever the constructor holds.
                TrackItem item = new TrackItem(c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(7));
                item.id = c.getInt(0);
                item.seal = c.getString(6);
                item.setStore(this);
                items.add(item);
            }
        }
        return items;
    }
}
