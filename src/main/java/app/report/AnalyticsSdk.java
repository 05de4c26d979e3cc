package app.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Executors;

import app.report.model.ReportEntry;
import app.report.store.ReportDbHelper;
import app.report.upload.ReportUploader;
import app.report.util.ReportStore;

/**
 * Entry point of the report SDK: opens its database ("oa") and starts the uploader, which posts
 * stored reports to Config.url while Config.enabled is set.
 */
public final class AnalyticsSdk {

    /**
     * Most reports sent in one upload.
     */
    private static final int BATCH_SIZE = 50;

    private static Context context;
    private static SQLiteDatabase database;

    private AnalyticsSdk() {
    }

    public static synchronized void init(Context c) {
        context = c.getApplicationContext();
        ReportUploader.getInstance().init(Executors.newSingleThreadExecutor(), context);
    }

    public static void log(String tag, String msg) {
        if (Config.debug) Log.v(tag, msg);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = new ReportDbHelper(context).getWritableDatabase();
        }
        return database;
    }

    /**
     * The oldest stored reports, at most one batch; null when no app key is set.
     */
    @SuppressWarnings("unchecked")
    public static List<ReportEntry> loadReports(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return ReportStore.getInstance().loadReports(BATCH_SIZE);
    }

    public static void deleteAll(List<ReportEntry> reports) {
        ReportStore.getInstance().deleteAll(reports);
    }
}
