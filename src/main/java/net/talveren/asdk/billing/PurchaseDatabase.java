/*
 * Keeps one row per market order in an SQLite table keyed by order id: BillingService writes a row
 * for each order it receives and the commit's status once the platform answers, and the query
 * methods read the history and the receipts left to commit.
 */
package net.talveren.asdk.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The market's orders as received, with the platform's commit status (null until committed):
 * the purchase history and the receipts still to commit.
 */
final class PurchaseDatabase extends SQLiteOpenHelper {
    PurchaseDatabase(Context context) {
        super(context, "purchase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status is TEXT, so updateStatus stores -3 as "-3"; neither insertOrder nor updateStatus
        // writes custom_title.
        db.execSQL("CREATE TABLE orders (order_id TEXT PRIMARY KEY, product_id TEXT, custom_title TEXT,"
                + " status TEXT, purchase_time INTEGER, json TEXT, signature TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void insertOrder(String orderId, String productId, long purchaseTime, String json, String signature) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("product_id", productId);
        values.put("purchase_time", purchaseTime);
        values.put("json", json);
        values.put("signature", signature);
        // CONFLICT_REPLACE deletes the existing row for the same order id before inserting, so a
        // purchase state received again resets status and custom_title to NULL and the order
        // counts as uncommitted until its next commit.
        getWritableDatabase().insertWithOnConflict("orders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void updateStatus(String orderId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", String.valueOf(status));
        // An order id with no row updates nothing, without error.
        getWritableDatabase().update("orders", values, "order_id = ?", new String[] {orderId});
    }

    /** Order id, product id, custom title, status and purchase time, the latest first. */
    Cursor queryHistory() {
        // Both query methods hand the open cursor to the caller, who must close it.
        return getReadableDatabase().rawQuery("SELECT order_id, product_id, custom_title, status, purchase_time"
                + " FROM orders ORDER BY purchase_time DESC", null);
    }

    /** Order id, signed data and signature. */
    Cursor queryOrder(String orderId) {
        return getReadableDatabase().rawQuery("SELECT order_id, json, signature FROM orders WHERE order_id = ?",
                new String[] {orderId});
    }

    /** The receipts not committed, or answered -3; null when there are none. */
    List<ReceiptData> getUncompletedReceipt() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT order_id, json, signature FROM orders"
                + " WHERE status IS NULL OR status = ?", new String[] {"-3"});
        // Stays null unless a row is found, so callers test for null rather than for an empty
        // list.
        List<ReceiptData> receipts = null;
        while (cursor.moveToNext()) {
            if (receipts == null) {
                receipts = new ArrayList<ReceiptData>();
            }
            receipts.add(new ReceiptData(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return receipts;
    }
}
