/*
 * Handles the broadcast sent when a download failure notification is tapped. For any action it
 * first cancels the notification whose id is in "download_media_id", and -1 is used when that
 * extra is absent. For ACTION_RETRY with a network url and "download_type" 1, it queues the url
 * again through DownloadHelper.download.
 */
package cn.cc.hi.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.common.util.UriUtil;

import cn.cc.hi.push.PushNotifier;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * NotificationDownloadListener sets this action on its retry intent, and the check here
     * ignores case.
     */
    public static final String ACTION_RETRY = "cn.hilive.download.retry";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null)
            return;
        long mediaId = intent.getLongExtra("download_media_id", -1);
        // The long extra is narrowed to an int, and cancelling happens before the action is
        // checked.
        PushNotifier.getInstance().cancelNotification((int) mediaId);
        if (ACTION_RETRY.equalsIgnoreCase(intent.getAction())) {
            String url = intent.getStringExtra("download_url");
            // Retries apply the same UriUtil.isNetworkUri test that DownloadHelper.showNotification applies
            // before posting.
            if (UriUtil.isNetworkUri(Uri.parse(url))) {
                // A missing type gives 0, which matches no case, so nothing is queued.
                int dType = intent.getIntExtra("download_type", 0);
                switch (dType) {
                    case 1:
                        // The url is the same, so the new task gets the same id as the one that
                        // failed.
                        DownloadHelper.download(url);
                        break;
                    case 2:
                        break;
                    case 3:
                        String title = intent.getStringExtra("download_title");
                        String desc = intent.getStringExtra("download_file_name");
                        String mimeType = intent.getStringExtra("download_fmt");
                        String localDest = intent.getStringExtra("download_file_dest");
                        break;
                }
            }

        }
    }
}
