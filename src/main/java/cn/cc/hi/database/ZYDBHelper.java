/*
 * Opens the app's WCDB database named hilive-app at schema version 3 and creates its app_config
 * table. A fresh install builds the table inside a transaction. An upgrade from version 1 empties
 * any existing app_config rows and makes sure the table exists, while other upgrades change
 * nothing. A static query against sqlite_master decides whether the table is present.
 */
package cn.cc.hi.database;

import android.content.Context;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class ZYDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "ZYDBHelper";
    private static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME;

    static {
        DATABASE_NAME = "hilive-app";
    }

    ZYDBHelper(Context context) {
        // No password or cipher spec is given, and the cursor factory and error handler are null.
        super(context, DATABASE_NAME, null, null, null, DATABASE_VERSION, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            //create app config table
            db.execSQL("CREATE TABLE IF NOT EXISTS app_config (_id INTEGER PRIMARY KEY ,update_time INTEGER NOT NULL ,config_key TEXT UNIQUE ,config_version INTEGER NOT NULL ,config_value TEXT);");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, String.format("Upgrading database from version %d to version %d.", oldVersion, newVersion));
        // Only version 1 is handled; going from 2 to 3 leaves the schema as it is.
        if (oldVersion == 1) {
            if (tableExist(db, "app_config")) {
                // Rows are deleted but the table is kept, so when it already exists the CREATE IF
                // NOT EXISTS below does nothing and the old columns stay.
                db.delete("app_config", null, null);
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS app_config (_id INTEGER PRIMARY KEY ,update_time INTEGER NOT NULL ,config_key TEXT UNIQUE ,config_version INTEGER NOT NULL ,config_value TEXT);");
        }
    }

    /**
     * 检查表是否存在
     */
    public static boolean tableExist(SQLiteDatabase db, String tableName) {
        SupportSQLiteQuery query = SupportSQLiteQueryBuilder.builder(
                "sqlite_master")
                .columns(new String[] { "type", "name" })
                .selection("type='table' and name=?", null)
                .create();
        // String.valueOf turns a null name into the text "null", so a null argument looks for a
        // table with that literal name instead of failing.
        Cursor cursor = db.rawQuery(query.getSql(), new String[] { String.valueOf(tableName) });
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
                return false;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
