/*
 * Keeps the cart in the table tbl_order of the SQLite database db_order. Callers read every line
 * through getAllData and change lines through addData, updateData and deleteData. Each call gets
 * its database from SQLiteOpenHelper, which creates the table on first use. ActivityItemList
 * relies on the column order of the rows that getAllData returns.
 */
package com.daldero.android.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The cart: one line a menu item, with its quantity, total price (unit price x quantity) and the item's stock.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "tbl_order";

    public DBHelper(Context context) {
        // Version 1; raising this number runs onUpgrade, which empties the cart.
        super(context, "db_order", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // menu_id is INTEGER PRIMARY KEY, so each item has at most one line, and the column is
        // SQLite's rowid.
        db.execSQL("CREATE TABLE " + TABLE + " (menu_id INTEGER PRIMARY KEY, menu_name TEXT, quantity INTEGER,"
                + " total_price REAL, max_quantity INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every cart line and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Every line as [menu id, menu name, quantity, total price, max quantity]. */
    public ArrayList<ArrayList<Object>> getAllData() {
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT menu_id, menu_name, quantity, total_price, max_quantity FROM "
                + TABLE + " ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            ArrayList<Object> row = new ArrayList<>();
            // The order Long, String, Integer, Double, Integer must match the indices and casts
            // that callers use.
            row.add(cursor.getLong(0));
            row.add(cursor.getString(1));
            row.add(cursor.getInt(2));
            row.add(cursor.getDouble(3));
            row.add(cursor.getInt(4));
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    public void addData(long id, String name, int quantity, double total, int max) {
        ContentValues values = new ContentValues();
        values.put("menu_id", id);
        values.put("menu_name", name);
        values.put("quantity", quantity);
        values.put("total_price", total);
        values.put("max_quantity", max);
        // For an id that already has a line, insert returns -1 instead of throwing, and the
        // existing line stays unchanged.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The caller supplies the new total, which is not derived here; an id with no line updates
     * nothing.
     */
    public void updateData(long id, int quantity, double total, int max) {
        ContentValues values = new ContentValues();
        values.put("quantity", quantity);
        values.put("total_price", total);
        values.put("max_quantity", max);
        getWritableDatabase().update(TABLE, values, "menu_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteData(long id) {
        // Removes the item's line if one exists; otherwise it has no effect.
        getWritableDatabase().delete(TABLE, "menu_id = ?", new String[]{String.valueOf(id)});
    }
}
