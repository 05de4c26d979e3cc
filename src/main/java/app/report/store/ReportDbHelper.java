/*
 * SQLite helper that owns the database file "oa" at schema version 1, holding one REPORT table
 * with an autoincrement _id, an EVENT column and a REPORT column.
 */
package app.report.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ReportDbHelper extends SQLiteOpenHelper {

    public ReportDbHelper(Context context) {
        super(context, "oa", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        String rptTab = "create table REPORT(_id integer primary key autoincrement, EVENT varchar, REPORT varchar)";
        db.execSQL(rptTab);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db,
                          final int oldVersion,
                          final int currVersion) {
        // Any version change drops the table and recreates it, so every report not yet uploaded is
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS REPORT");
        onCreate(db);
    }
}
