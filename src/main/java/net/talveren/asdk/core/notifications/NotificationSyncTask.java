/*
 * Runs off the main thread as an AsyncTask. It selects every json_data row whose _filter equals
 * the given section and parses each row's stored JSON. Only rows with a nonzero unread are written
 * back, with unread set to 0 and matched by _key. A row that fails to parse is logged and left
 * unchanged.
 */
package net.talveren.asdk.core.notifications;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.session.JsonStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brings the stored rows of one section in line with the platform after it marked them read:
 * each row's "unread" becomes 0.
 */
public final class NotificationSyncTask extends AsyncTask<Void, Void, Void> {
	private final String filter;

	public NotificationSyncTask(String filter) {
		this.filter = filter;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		SQLiteDatabase db = ServiceLocator.get(JsonStorage.class).getWritableDatabase();
		Cursor c = db.query("json_data", JsonStorage.getColumns(), "_filter = ?", new String[] {filter},
				null, null, null);
		while (c.moveToNext()) {
			try {
				// Column 4 of JsonStorage.getColumns() is read as the row's JSON text, the same
				// text written back as _json_string.
				JSONObject json = new JSONObject(c.getString(4));
				// Rows already at 0 are skipped, and so are rows without the field, since optInt
				// reads a missing field as 0; this avoids needless writes.
				if (json.optInt("unread") != 0) {
					ContentValues values = new ContentValues();
					values.put("_json_string", json.put("unread", 0).toString());
					// Column 6 supplies the key that the update matches against _key.
					db.update("json_data", values, "_key = ?", new String[] {c.getString(6)});
				}
			} catch (JSONException e) {
				Logger.printStackTrace("NotificationSyncTask", e);
			}
		}
		c.close();
		return null;
	}
}
