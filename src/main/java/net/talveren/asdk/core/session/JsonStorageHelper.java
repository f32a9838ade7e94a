/*
 * Opens a SQLite database whose single table is built from the caller's SQL. Raising the version
 * drops that table and recreates it empty, so stored rows do not survive an upgrade.
 */
package net.talveren.asdk.core.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class JsonStorageHelper extends SQLiteOpenHelper {
  private final String table;
  private final String createSql;

  JsonStorageHelper(Context context, String name, int version, String table, String createSql) {
    super(context, name, null, version);
    this.table = table;
    this.createSql = createSql;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(createSql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The table name is joined into the SQL as it stands, so it must be a plain identifier.
    db.execSQL("drop table if exists " + table + ";");
    onCreate(db);
  }
}
