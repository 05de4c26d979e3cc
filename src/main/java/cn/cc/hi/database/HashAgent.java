/*
 * Stores string values by string key in the hash table of the shared database returned by
 * DataBase.getDatabase(). A write first looks the key up and then updates or inserts, and a null
 * value deletes the key instead. A read returns the first matching row's value, or null.
 */
package cn.cc.hi.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class HashAgent {
    public static final String TABLE_NAME = "hash";


    /**
     * key is not declared unique, so only update_data's check for an existing row keeps one row
     * per key.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\"id\" integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "\"key\" text(64,0),"
            + "\"value\" blob);";

    public static boolean update_data(String key, String value) {
        SQLiteDatabase db = DataBase.getDatabase();
        // Returns false only when the database or the key is null; every other path reports true.
        if (db != null && key != null) {
            // A null value removes every row with that key and still reports success.
            if (value == null) {
                delete_data(key);
                return true;
            }
            // An existing key has its value rewritten in every row that matches it; a missing key
            // gets a new row.
            if (get_data(key) != null) {
                /* update */
                ContentValues values = new ContentValues();
                values.put("value", value);
                db.update(TABLE_NAME, values, "key=?", new String[]{key});
            } else {
                /* insert */
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                db.insert(TABLE_NAME, null, values);
            }
            return true;
        }
        return false;
    }

    public static void delete_data(String key) {
        SQLiteDatabase db = DataBase.getDatabase();
        if (key != null && db != null) {
            db.delete(TABLE_NAME, "key=?", new String[]{key});
        }
    }

    /* get data on certain key */
    public static String get_data(String key) {
        SQLiteDatabase db = DataBase.getDatabase();
        if (key != null && db != null) {
            Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where key=?", new String[]{key});
            // Only the first matching row is read, and the cursor is closed on both the found and
            // the not-found paths.
            if (c.moveToFirst()) {
                String tmp = c.getString(c.getColumnIndex("value"));
                c.close();
                return tmp;

            }
            c.close();
            return null;
        }
        return null;
    }


}
