/*
 * Sets up the FileDownloader library and queues image downloads into the app's download folder,
 * posting a notification when a download fails. init has to run first: it creates the shared
 * DownloadComponent used as the connection creator, sets the save root, and installs an id
 * generator keyed on the url. enqueueDownload binds the download service if it is not connected,
 * picks a free ".jpeg" file name and starts a task tagged with its url. showNotification posts
 * through PushNotifier, and tapping the notification fires the PendingIntent the caller supplies.
 */
package cn.cc.hi.download;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.cc.base.util.StringUtils;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.push.PushNotifier;

import com.facebook.common.util.UriUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.zy.network.AppInfo;

import org.apache.commons.io.FilenameUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class DownloadHelper {
    /**
     * One helper shared by every NotificationDownloadListener, reached through getTaskListeners,
     * so all of them keep their notification items in the same store.
     */
    final private static com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<DownloadNotificationItem> taskListeners = new com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<>();
    private static DownloadComponent downloader;

    /**
     * Repeated calls keep the existing DownloadComponent but run the library setup again.
     */
    public static void init(Application app) {
        com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = false;
        if (downloader == null)
            downloader = new DownloadComponent();

        // enqueueDownload always sets an explicit path under AppPrefs.getDownloadPath(), so this
        // root only applies to tasks created without one.
        com.liulishuo.filedownloader.util.FileDownloadUtils.setDefaultSaveRootPath(AppInfo.getInstance().getRootPath());
        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCountAdapter(new com.liulishuo.filedownloader.connection.DefaultConnectionCountAdapter() {
                    @Override
                    public int determineConnectionCount(int downloadId,
                                String url, String path, long totalLength) {
                        // Only delegates, so the library's default connection count is used
                        // unchanged.
                        return super.determineConnectionCount(downloadId, url, path, totalLength);
                    }
                })
                .idGenerator(new com.liulishuo.filedownloader.util.FileDownloadHelper.IdGenerator() {
                    @Override
                    public int transOldId(int downloadId, String url, String path, boolean isDirectory) {
                        // The old id and path are ignored and the id is worked out again from the
                        // url and directory flag alone.
                        return generateId(url, path, isDirectory);
                    }

                    // Task ids depend only on the url, so the same url always maps to the same task
                    @Override
                    public int generateId(String url, String path, boolean isDirectory) {
                        if (isDirectory) {
                            // The "@dir" suffix gives a directory task and a file task for the
                            // same url different ids.
                            return DownloadHelper.generateId(com.liulishuo.filedownloader.util.FileDownloadUtils.formatString("%s@dir",
                                    url));
                        } else {
                            // Formats the same string as DownloadHelper.generateId(url), so the id
                            // passed to scheduleDownloadCheck equals the id the library gives the
                            // task.
                            return DownloadHelper.generateId(com.liulishuo.filedownloader.util.FileDownloadUtils.formatString("%s",
                                    url));
                        }
                    }
                })
                .connectionCreator(downloader)
                .maxNetworkThreadCount(1)
                .commit();
    }

    public static com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<DownloadNotificationItem> getTaskListeners() {
        // The result is discarded; the call only makes sure the PushNotifier singleton exists
        // before the helper is used.
        PushNotifier.getInstance();
        return taskListeners;
    }

    public static void download(final String url) {
        // The listener posts a retry notification on failure, and that retry comes back here
        // through DownloadReceiver.
        enqueueDownload(url, new NotificationDownloadListener(url));
    }

    public static void enqueueDownload(String downloadUrl, FileDownloadListener taskListener) {
        ensureServiceBound();
        // The check runs before the task is created, using the id the generator will give the url.
        scheduleDownloadCheck(generateId(downloadUrl));
        String savePathString = Uri.parse(downloadUrl).getPath();
        String saveNameString = FilenameUtils.getName(savePathString);
        if (TextUtils.isEmpty(saveNameString)) {
            // A url whose path ends in "/" has an empty name, so the current time in milliseconds
            // is used instead.
            saveNameString = String.valueOf(System.currentTimeMillis());
        }
        // This is a substring test, so "a.jpeg.tmp" is kept as it is, while any other name gets
        // ".jpeg" appended.
        if (!saveNameString.contains(".jpeg")) {
            saveNameString += ".jpeg";
        }
        File saveToPathFile = new File(AppPrefs.getDownloadPath(), saveNameString);
        if (saveToPathFile.exists()) {
            // "b.png.jpeg" has base name "b.png" and extension "jpeg", so the first candidate is
            // "b.png-(1).jpeg".
            saveToPathFile = uniqueFile(saveNameString, 1);
        }
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(saveToPathFile.getAbsolutePath())
                .setTag((Object) downloadUrl)
                .setListener(taskListener)
                .start();
    }


    /**
     * The md5 of the url, as returned by the library, is reduced to an int with String.hashCode,
     * so two different urls can share an id.
     */
    public static int generateId(String url) {
        return com.liulishuo.filedownloader.util.FileDownloadUtils.md5(com.liulishuo.filedownloader.util.FileDownloadUtils.formatString("%s",
                url)).hashCode();
    }

    private static void ensureServiceBound() {
        try {
            if (!FileDownloader.getImpl().isServiceConnected()) {
                // The bind is only started and the empty callback waits for nothing; any exception
                // is printed and swallowed, so enqueueing goes on.
                FileDownloader.getImpl().bindService(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the service is connected. Otherwise the call runs on the io scheduler, so
     * waiting in insureServiceBind stays off the main thread. The getSoFar result is discarded,
     * and the subscriber ignores every event, errors included.
     */
    public static void scheduleDownloadCheck(final int id) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            Observable.create(new Observable.OnSubscribe<Boolean>() {

                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onStart();
                    FileDownloader.getImpl().insureServiceBind().getSoFar(id);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                        }
                    });
        }
    }

    private static File uniqueFile(String fileName, int index) {
        // Tries index 1, 2, 3 and so on by recursion; past 100 the number is replaced with
        // StringUtils.uniqueSuffix(fileName).
        String uniqueName = FilenameUtils.getBaseName(fileName) + "-(" + (index > 100 ? StringUtils.uniqueSuffix(fileName) : String.valueOf(index)) + ")." + FilenameUtils.getExtension(fileName);
        File tempFile = new File(AppPrefs.getDownloadPath(), uniqueName);
        if (tempFile.exists()) {
            return uniqueFile(fileName, index + 1);
        }
        return tempFile;
    }

    public static void showNotification(final int id, String title, String content, String url, final PendingIntent retryIntent) {
        // Urls failing UriUtil.isNetworkUri get no notification, and nothing is reported.
        if (!UriUtil.isNetworkUri(Uri.parse(url))) {
            return;
        }
        try {
            final Context context = com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext();
            // Posts on the "download" channel with lights only and no sound, and setOnlyAlertOnce
            // keeps a repeat post under the same id from alerting again.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download");
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setSound(null)
                    .setOnlyAlertOnce(true)
            ;
            builder.setSmallIcon(R.drawable.hi_live_update_logo);
            builder.setContentIntent(retryIntent);
            // The id is the caller's value, which NotificationDownloadListener passes as the task
            // id.
            PushNotifier.getInstance().postNotification(id, builder.build());
        } catch (Throwable e) {
            // Any Throwable, including a failure while building the notification, is printed and
            // not rethrown.
            e.printStackTrace();
        }
    }

}
