/*
 * Periodically uploads locally stored reports. After init, a Timer fires every 10 seconds and
 * hands the work to the supplied executor. There, under a lock on the uploader, it checks
 * connectivity and Config.enabled, loads entries through AnalyticsSdk and posts them as one JSON
 * array. On a successful response the posted entries are deleted. On an error they stay in storage
 * and are sent again on a later scan.
 */
package app.report.upload;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import app.report.AnalyticsSdk;
import app.report.Config;
import app.report.model.ReportEntry;
import app.report.util.DeviceInfo;
import app.report.util.HttpUploader;

public final class ReportUploader {

    private static ReportUploader instance;
    private Handler handler;
    private Timer timer;
    private TimerTask refreshTask;
    private ExecutorService executor;
    private Context context;

    private ReportUploader() {}

    /**
     * The lazy creation has no synchronization, so two threads calling this first at the same
     * moment could each build an instance.
     */
    public static ReportUploader getInstance() {
        if(instance == null) instance = new ReportUploader();
        return instance;
    }

    /**
     * 每10秒扫描一次本地报表
     * 如有报表则上传到服务器
     */
    public void init(ExecutorService es, Context c) {
        executor = es;
        context = c.getApplicationContext();
        handler = new Handler();
        // The guard ensures the timer is scheduled only once. A later init call still replaces the
        // executor, the context and the handler, but it adds no second schedule.
        if(timer == null && refreshTask == null) {
            timer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    uploadPending();
                }
            };
            // 10秒扫描1次
            timer.schedule(refreshTask, 10 * 1000, 10 * 1000);
        }
    }

    /**
     * 从数据库读取报表,上传到服务器
     */
    private void uploadPending() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // postJson waits until the HTTP request finishes, so the lock is held through
                // loading, posting and the success deletion. Overlapping scans therefore run one
                // after another instead of posting the same rows twice.
                synchronized (ReportUploader.this) {
                    // 1. 检查网络状态
                    if(DeviceInfo.isNetworkConnected(context) && Config.enabled) {
                        // 2. 读取REPORT,如果没有报表,则退出
                        List<ReportEntry> reports = AnalyticsSdk.loadReports(Config.key);
                        DeviceInfo.log("requestData " + (reports == null ? "0" : ""+reports.size()));
                        // 3. 上传报表
                        uploadBatch(reports);
                    }
                }
            }
        });
    }

    /**
     * 构造json数组
     * POST 上传报表
     */
    public void uploadBatch(final List<ReportEntry> rs) {
        // A null or empty list returns before any JSON is built or any network call is made.
        if(rs == null || rs.size() <= 0) return;
        StringBuilder json = new StringBuilder("[");
        try {
            for(ReportEntry entry : rs) {
                json.append(entry.getReport() + ",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each report is followed by a comma, so the last one is trimmed. For example, the reports
        // {a} and {b} become "[{a},{b}]".
        if (json.charAt(json.length() - 1) == ',') {
            json.deleteCharAt(json.length() - 1);
        }
        json.append("]");

        // 上传json数据到服务器
        HttpUploader.getInstance().postJson(Config.url, json.toString(), new HttpUploader.ResponseCallback() {
            @Override
            public void onSuccess() {
                DeviceInfo.log("uploadReport onResponse success");
                // Only the exact entries that were posted are removed, so reports stored during
                // the upload remain for the next scan.
                AnalyticsSdk.deleteAll(rs);
            }

            @Override
            public void onError() {
                DeviceInfo.log("uploadReport onResponse onError");
            }
        });
    }

}
