/*
 * Download listener that keeps each task's notification item in DownloadHelper's shared helper. On
 * error it posts a failure notification whose tap sends a retry broadcast to DownloadReceiver. On
 * success it shows a toast and asks the media scanner to index the saved file. The url stored at
 * construction feeds both the retry intent and the network-url check in
 * DownloadHelper.showNotification.
 */
package cn.cc.hi.download;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cc.base.BaseApplication;
import cn.cc.base.NativeToast;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

public class NotificationDownloadListener extends com.liulishuo.filedownloader.notification.FileDownloadNotificationListener {

    String url;

    public NotificationDownloadListener(String url) {
        // getTaskListeners also makes sure the PushNotifier singleton exists before this listener
        // is used.
        super(DownloadHelper.getTaskListeners());
        this.url = url;
    }

    @Override
    protected com.liulishuo.filedownloader.notification.BaseNotificationItem create(BaseDownloadTask task) {
        // The item is keyed by the task id, titled with the app name and given an empty
        // description.
        DownloadNotificationItem item = new DownloadNotificationItem(task.getId(), StringResources.getString(R.string.app_name), "");
        return item;
    }

    @Override
    public void addNotificationItem(BaseDownloadTask task) {
        super.addNotificationItem(task);
    }

    @Override
    public void destroyNotification(BaseDownloadTask task) {
        super.destroyNotification(task);
    }

    @Override
    protected boolean disableNotification(BaseDownloadTask task) {
        return super.disableNotification(task);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        // The superclass runs first so the library can handle the task's item; the failure
        // notification then reuses the task id and only appears for network urls.
        DownloadHelper.showNotification(task.getId(), StringResources.getString(R.string.wallpaperlistener_1001), StringResources.getString(R.string.common_str_1004), url, createRetryIntent());
    }

    private PendingIntent createRetryIntent() {
        Intent intent = new Intent(BaseApplication.getAppContext(), DownloadReceiver.class);
        intent.setAction(DownloadReceiver.ACTION_RETRY);
        intent.putExtra("download_url", url);
        // Type 1 selects the DownloadReceiver case that calls DownloadHelper.download.
        intent.putExtra("download_type", 1);
        // The current time narrowed to an int serves as the request code; when two codes match,
        // FLAG_UPDATE_CURRENT replaces the earlier intent's extras.
        return PendingIntent.getBroadcast(BaseApplication.getAppContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void completed(final BaseDownloadTask task) {

        NativeToast.makeText(BaseApplication.getAppContext(), StringResources.getString(R.string.common_str_1086), Toast.LENGTH_LONG).show();
        try {
            // Any failure in the scan broadcast is printed, and super.completed still runs
            // afterwards.
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(new File(task.getTargetFilePath())));
            BaseApplication.getAppContext().sendBroadcast(scannerIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.completed(task);
    }

    @Override
    protected boolean interceptCancel(BaseDownloadTask task, com.liulishuo.filedownloader.notification.BaseNotificationItem notificationItem) {
        // Returning false does not intercept the cancel, so the library's default cancelling of
        // the item when the notification is destroyed goes ahead.
        return false;
    }


}
