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
import com.liulishuo.filedownloader.u410c;
import com.zy.network.AppInfo;

import org.apache.commons.io.FilenameUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

/**
 * Static entry point for downloads. init configures the downloader, then each url is queued into
 * the download folder under a name ending in .jpeg.
 */
public class DownloadHelper {
    final private static com.liulishuo.filedownloader.u1ec9.u10bf_2<DownloadNotificationItem> taskListeners = new com.liulishuo.filedownloader.u1ec9.u10bf_2<>();
    private static DownloadComponent downloader;

    public static void init(Application app) {
        com.liulishuo.filedownloader.u16d4.u3d14.㔽 = false;
        // init may run more than once, but the component is created only on the first call.
        if (downloader == null)
            downloader = new DownloadComponent();

        com.liulishuo.filedownloader.u16d4.u1298.㷝(AppInfo.getInstance().getRootPath());
        FileDownloader.㔽(app)
                .㔽(new com.liulishuo.filedownloader.u353d.u353d_2() {
                    @Override
                    public int 㔽(int downloadId,
                                String url, String path, long totalLength) {
                        return super.㔽(downloadId, url, path, totalLength);
                    }
                })
                .㔽(new com.liulishuo.filedownloader.u16d4.u3cae_2.u3d14() {
                    @Override
                    public int 㔽(int downloadId, String url, String path, boolean isDirectory) {
                        return 㔽(url, path, isDirectory);
                    }

                    // Task ids depend only on the url, so the same url always maps to the same task
                    @Override
                    public int 㔽(String url, String path, boolean isDirectory) {
                        if (isDirectory) {
                            return generateId(com.liulishuo.filedownloader.u16d4.u1298.㔽("%s@dir",
                                    url));
                        } else {
                            return generateId(com.liulishuo.filedownloader.u16d4.u1298.㔽("%s",
                                    url));
                        }
                    }
                })
                .㔽(downloader)
                .㔽(1)
                .㔽();
    }

    public static com.liulishuo.filedownloader.u1ec9.u10bf_2<DownloadNotificationItem> getTaskListeners() {
        // The instance returned here is dropped; only the call itself matters.
        PushNotifier.getInstance();
        return taskListeners;
    }

    public static void download(final String url) {
        enqueueDownload(url, new NotificationDownloadListener(url));
    }

    public static void enqueueDownload(String downloadUrl, u410c taskListener) {
        ensureServiceBound();
        // Uses the same url-only id that the id generator in init gives the task.
        scheduleDownloadCheck(generateId(downloadUrl));
        String savePathString = Uri.parse(downloadUrl).getPath();
        String saveNameString = FilenameUtils.㲮(savePathString);
        if (TextUtils.isEmpty(saveNameString)) {
            saveNameString = String.valueOf(System.currentTimeMillis());
        }
        // The test looks for .jpeg anywhere in the name. "photo.png" becomes "photo.png.jpeg",
        // while "a.jpeg.tmp" stays unchanged.
        if (!saveNameString.contains(".jpeg")) {
            saveNameString += ".jpeg";
        }
        File saveToPathFile = new File(AppPrefs.getDownloadPath(), saveNameString);
        // An existing file is never overwritten. A numbered name is picked instead.
        if (saveToPathFile.exists()) {
            saveToPathFile = uniqueFile(saveNameString, 1);
        }
        FileDownloader.㔽().㔽(downloadUrl)
                .㔽(saveToPathFile.getAbsolutePath())
                .㔽((Object) downloadUrl)
                .㔽(taskListener)
                .㲮();
    }


    public static int generateId(String url) {
        // Must stay in step with the generator in init, which formats the url with the same "%s"
        // pattern. Otherwise scheduled checks and tasks would use different ids.
        return com.liulishuo.filedownloader.u16d4.u1298.ỉ(com.liulishuo.filedownloader.u16d4.u1298.㔽("%s",
                url)).hashCode();
    }

    private static void ensureServiceBound() {
        try {
            if (!FileDownloader.㔽().ỉ()) {
                FileDownloader.㔽().㔽(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } catch (Exception e) {
            // Errors here are only logged, so enqueueing still goes on.
            e.printStackTrace();
        }
    }

    public static void scheduleDownloadCheck(final int id) {
        // The call for the id runs inside an Observable. Its emissions and errors are all ignored.
        if (!FileDownloader.㔽().ỉ()) {
            Observable.㔽(new Observable.OnSubscribe<Boolean>() {

                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onStart();
                    FileDownloader.㔽().ኘ().㔽(id);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).Ⴟ(rx.u1298.u353d_2.Ⴟ())
                    .㔽(rx.u353d.u10bf.u353d_2.㔽())
                    .Ⴟ(new Subscriber<Boolean>() {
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
        // The counter sits between "-(" and ")". Once the index passes 100,
        // StringUtils.uniqueSuffix takes its place.
        String uniqueName = FilenameUtils.㴔(fileName) + "-(" + (index > 100 ? StringUtils.uniqueSuffix(fileName) : String.valueOf(index)) + ")." + FilenameUtils.ỉ(fileName);
        File tempFile = new File(AppPrefs.getDownloadPath(), uniqueName);
        if (tempFile.exists()) {
            // Tries the next index until a name that does not exist is found.
            return uniqueFile(fileName, index + 1);
        }
        return tempFile;
    }

    public static void showNotification(final int id, String title, String content, String url, final PendingIntent retryIntent) {
        // Urls failing UriUtil.Ⴟ get no notification, and nothing is reported.
        if (!UriUtil.Ⴟ(Uri.parse(url))) {
            return;
        }
        try {
            final Context context = com.liulishuo.filedownloader.u16d4.u3cae_2.㔽();
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download");
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setSound(null)
                    .setOnlyAlertOnce(true)
            ;
            builder.setSmallIcon(R.drawable.hi_live_update_logo);
            // A tap fires the given PendingIntent. For failed downloads, this is the retry
            // broadcast.
            builder.setContentIntent(retryIntent);
            PushNotifier.getInstance().postNotification(id, builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
