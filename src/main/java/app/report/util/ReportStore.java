/*
 * Singleton wrapper around the REPORT table that inserts, deletes and loads ReportEntry rows
 * through a single SQLiteDatabase handle.
 */
package app.report.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.report.AnalyticsSdk;
import app.report.model.ReportEntry;

/**
 * 本地报表存储与查询
 */
public final class ReportStore {

    private SQLiteDatabase db;
    private static volatile ReportStore instance;

    private ReportStore() {
        // The handle is fetched once, when the singleton is first built, and is reused for every
        // later call.
        db = AnalyticsSdk.getDatabase();
    }

    public static ReportStore getInstance() {
        if(instance == null) {
            synchronized (ReportStore.class) {
                if(instance == null) instance = new ReportStore();
            }
        }
        return instance;
    }

    public void insert(ReportEntry entry) {
        ContentValues cv = new ContentValues();
        cv.put("EVENT", entry.getEvent());
        cv.put("REPORT", entry.getReport());
        db.insert("REPORT", null, cv);
    }

    public void delete(ReportEntry entry) {
        // The delete matches on the JSON text, not on _id, so every row with an identical REPORT
        // string is removed together.
        db.delete("REPORT", "REPORT = ?", new String[]{entry.getReport()});
    }

    public void deleteAll(List<ReportEntry> rs) {
        for(ReportEntry entry : rs)
            delete(entry);
    }

    /**
     * 从db读取一部分报表
     * count: 读取的个数
     * 返回json报表,如果有
     */
    public List loadReports(int count) {
        List<ReportEntry> rs = new ArrayList<ReportEntry>();
        // limit x,y
        String limit = "0 , "+ count;
        Cursor cursor = db.query("REPORT", new String[] { "EVENT", "REPORT" }, null, null, null, null, null, limit);
        int idxEvent = cursor.getColumnIndex("EVENT");
        int idxReport = cursor.getColumnIndex("REPORT");
        while (cursor.moveToNext()) {
            String event = cursor.getString(idxEvent);
            String report = cursor.getString(idxReport);
            rs.add(new ReportEntry(event, report));
        }
        if(!cursor.isClosed()) cursor.close();
        return rs;
    }
}
