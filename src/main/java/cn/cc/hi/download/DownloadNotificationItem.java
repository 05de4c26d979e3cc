/*
 * Builds and posts one download's notification each time show is called, always under the item's
 * id, so each call replaces the previous one.
 */
package cn.cc.hi.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.cc.hi.R;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;

/**
 * The progress notification of one download (channel "download"), kept by the listener helper of
 * DownloadHelper and updated as the task moves on.
 */
public class DownloadNotificationItem extends BaseNotificationItem {

    public DownloadNotificationItem(int id, String title, String desc) {
        super(id, title, desc);
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        NotificationManager manager = getManager();
        // From Android O a notification needs a channel; it is created once, with low importance
        // so progress updates stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel("download") == null) {
            manager.createNotificationChannel(new NotificationChannel("download", "download", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps re-posts from alerting again, and the notification stays ongoing
        // only while the status is an in-progress one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext(), "download")
                .setSmallIcon(R.drawable.hi_live_update_logo)
                .setContentTitle(getTitle())
                .setContentText(getDesc())
                .setOnlyAlertOnce(true)
                .setOngoing(FileDownloadStatus.isIng(status));
        if (isShowProgress) {
            // The bar is indeterminate only when the status did not change and the total is
            // unknown, so a progress update with total 0 shows a spinning bar.
            builder.setProgress(getTotal(), getSofar(), !statusChanged && getTotal() <= 0);
        }
        manager.notify(getId(), builder.build());
    }
}
