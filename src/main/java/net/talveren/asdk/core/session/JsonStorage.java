/*
 * Keeps JSON strings in one SQLite table, json_data, opened through JsonStorageHelper, where each
 * row has a unique _key plus _filter and _filtersub tags. upsert and upsertAll look a row up by
 * _key and either replace it, keeping its _id, or insert it as a new row. A read-write lock
 * serialises the writing methods, and loadFilters reads under the read lock. loadFilters caches
 * the distinct sub-filters that getFilters returns. Cursors are read by column position, so
 * getColumns, the create statement and the index constants must stay in the same order.
 */
package net.talveren.asdk.core.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.talveren.asdk.core.Logger;

public class JsonStorage {
	private String[] filters;

	/**
	 * The trailing numbers are column positions, matching getColumns(). Because _key is unique,
	 * each key holds at most one row.
	 */
	private String createTableSql = new StringBuilder()
			.append("create table if not exists ").append("json_data")
			.append("(")
			.append(BaseColumns._ID).append(" integer primary key autoincrement,") // 0
			.append("_filter").append(" text,") // 1
			.append("_date").append(" text,") // 2
			.append("_image").append(" blob,") // 3
			.append("_json_string").append(" text,") // 4
			.append("_filtersub").append(" text,") // 5
			.append("_key").append(" text unique")// 6
			.append(");")
			.toString();

	private JsonStorageHelper helper;

	/**
	 * Reentrant, so insertRow can take the write lock again while upsert or upsertAll already
	 * holds it.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();

	public JsonStorage(Context context) {
		this.helper = new JsonStorageHelper(context, "json_data.db", 1, "json_data",
				this.createTableSql);
	}

	public static String[] getColumns() {
		return new String[] {
				BaseColumns._ID,
				"_filter",
				"_date",
				"_image",
				"_json_string",
				"_filtersub",
				"_key"
		};
	}

	/**
	 * Returns the count of distinct row ids, not the list size. For example, with three values
	 * where two share a _key, both of those resolve to the same row, so the result is 2.
	 */
	public final int upsertAll(List<ContentValues> contents) {
		// Key: rowId.
		Map<Long, Boolean> upsertedRows = new HashMap<Long, Boolean>();

		try {
			lock.writeLock().lock();

			SQLiteDatabase db = this.helper.getWritableDatabase();

			for (ContentValues content : contents) {

				String key = content.getAsString("_key");
				String[] selections = {
						key
				};
				Cursor cursor = db.query(
						"json_data",
						JsonStorage.getColumns(),
						"_key" + " = ?",
						selections,
						null,
						null,
						null);
				long rowId = 0;
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Setting the found _id makes replace overwrite that row in place rather than
					// give it a new _id. It also adds _id to the caller's ContentValues.
					content.put(
							BaseColumns._ID,
							Long.valueOf(cursor.getInt(_ID)));
					rowId = db.replace(
							"json_data",
							null,
							content);
				} else {
					// New keys go through insertRow, which refuses values that carry _id.
					rowId = insertRow(content);
				}
				cursor.close();

				upsertedRows.put(rowId, true);
			}

		} finally {
			this.lock.writeLock().unlock();
		}

		return upsertedRows.size();
	}

	/**
	 * Performs the same lookup as one step of upsertAll and returns the id of the row it replaced
	 * or inserted.
	 */
	public final long upsert(ContentValues content) {
		try {
			lock.writeLock().lock();

			SQLiteDatabase db = this.helper.getWritableDatabase();

			String key = content.getAsString("_key");
			String[] selections = {
					key
			};
			Cursor cursor = db.query(
					"json_data",
					JsonStorage.getColumns(),
					"_key" + " = ?",
					selections,
					null,
					null,
					null);

			long rowId = 0;
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				content.put(
						BaseColumns._ID,
						Long.valueOf(cursor.getInt(_ID)));
				rowId = db.replace(
						"json_data",
						null,
						content);
			} else {
				rowId = insertRow(content);
			}
			cursor.close();

			return rowId;

		} finally {
			lock.writeLock().unlock();
		}

	}

	private long insertRow(ContentValues value) {
		long rowId = 0;

		try {
			lock.writeLock().lock();

			// Values that carry _id are refused with a result of 0, because _id is assigned by
			// autoincrement.
			if (value.containsKey(BaseColumns._ID)) {
				Logger.error(LOGTAG, "Culom _id is autoincrement.");
				return rowId;
			}
			rowId = this.helper.getWritableDatabase().insert("json_data", null, value);
			// SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as
			// success.
			if (rowId > 0) {
				Logger.info(LOGTAG, "[Insert] success:" + rowId);
			} else {
				Logger.error(LOGTAG,
						"Failed to insert into " + "json_data");
			}
		} finally {
			lock.writeLock().unlock();
		}

		return rowId;
	}

	public final int deleteRows(String where, String[] selectionArgs) {

		try {
			lock.writeLock().lock();

			SQLiteDatabase db = helper.getWritableDatabase();
			// A null where deletes every row. The result is the number of rows removed.
			return db.delete("json_data", where, selectionArgs);

		} finally {
			lock.writeLock().unlock();
		}

	}

	public final Cursor getFilterCursor(String where, String[] selectionArgs) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Logger.info(LOGTAG, "[GET FILTER CURSOR] where:" + where);
		// selectionArgs must not be null, because its length is read here.
		for (int i = 0; i < selectionArgs.length; i++) {
			Logger.info(LOGTAG, "[GET FILTER CURSOR] selection:" + selectionArgs[i]);
		}
		Cursor cursor = null;

		// On SQLException the error is logged and null is returned, so callers must check for null
		// and close any cursor they get.
		try {
			cursor = db.query(
					"json_data",
					JsonStorage.getColumns(),
					where,
					selectionArgs,
					null,
					null, null);
		} catch (SQLException e) {
			Logger.error(LOGTAG, e);
		}

		return cursor;
	}

	public final void loadFilters(String filter) {
		List<String> filterSubList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			lock.readLock().lock();
			cursor = helper.getReadableDatabase()
					.query("json_data", JsonStorage.getColumns(), null, null, null, null, null);

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				String filterName = cursor.getString(FILTER);
				// A null filter collects from every row. For example, rows (A,x), (A,empty),
				// (B,y), (A,x) give [x] for filter A and [x,y] for null, since empty and repeated
				// sub-values are skipped and order is first seen.
				if (filter == null || filterName.equals(filter)) {
					String filterSub = cursor.getString(FILTER_SUB);
					if (filterSub.length() > 0) {
						if (!filterSubList.contains(filterSub)) {
							Logger.info(LOGTAG, "[Filter_List] add:" + filterSub);
							filterSubList.add(filterSub);
						}
					}
				}
			}

			this.filters = filterSubList.toArray(new String[0]);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Null until loadFilters has run once.
	 */
	public final String[] getFilters() {
		return this.filters;
	}

	public final void dropTable() {
		try {
			lock.writeLock().lock();
			this.helper.getWritableDatabase().execSQL(
					"drop table if exists " + "json_data" + ";");
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Work done on these handles does not take this class's lock.
	 */
	public final SQLiteDatabase getReadableDatabase() {
		return this.helper.getReadableDatabase();
	}

	public final SQLiteDatabase getWritableDatabase() {
		return this.helper.getWritableDatabase();
	}

	public final void createTable() {
		try {
			lock.writeLock().lock();
			// Because of "if not exists", this does nothing when the table is present, and it
			// recreates the table after dropTable.
			this.helper.getWritableDatabase().execSQL(this.createTableSql);
		} finally {
			lock.writeLock().unlock();
		}
	}

	private static final String LOGTAG = "JSONStorage";

	/**
	 * These are positions in the getColumns() projection, used when reading cursors.
	 */
	private static final int _ID = 0;

	private static final int FILTER = 1;
	private static final int FILTER_SUB = 5;

}
