/*
 * Handles arriving push messages and taps on their notifications. dispatchMessage passes each
 * message to PushActions and also stores type 2 messages with MsgSiftDao. openTargetPage clears
 * the notification, parses its content as JSON and chooses a MainActivity destination from the
 * message type, adding the needed ids as intent extras. When a destination was chosen, the
 * activity starts 200 ms later on the main thread. Types 4 and 61 instead hand the JSON to
 * PushSessionHandler after the same delay.
 */
package cn.cc.hi.push.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.hi.app.OpenActivityUtils;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.push.PushActions;
import cn.cc.hi.push.handler.PushSessionHandler;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.hi.ui.message.notification.NotificationHelper;
import cn.cc.push.PushAccountManager;
import cn.cc.push.PushMessage;
import cn.cc.push.delivery.NotificationTracker;

import com.zy.util.JsonUtil;

import org.json.JSONObject;

final class PushMessageHandler {

    static void dispatchMessage(final PushMessage pushMessage) {
        if (pushMessage == null) return;

        PushActions.onMessageReceived(pushMessage);

        if (2 == pushMessage.type) {
            MsgSiftDao.saveSift(pushMessage.id, pushMessage.type);
        }
    }

    static void openTargetPage(PushMessage pushMessage) {
        if (pushMessage == null) return;

        final int notifyId = pushMessage.notifyId;
        // Removed and untracked before routing, so the notification is cleared even when no page
        // opens.
        PushAccountManager.getInstance().removeNotification(notifyId);
        final JSONObject json = JsonUtil.toJsonObject(pushMessage.content.toString());

        NotificationTracker.getInstance().untrack(pushMessage.notifyId);

        // NEW_TASK is required when starting an activity from the application context. CLEAR_TOP
        // with SINGLE_TOP reuses an existing MainActivity rather than stacking another.
        final Intent intent = new Intent(BaseApplication.getAppContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Null means nothing launches; kNone still starts MainActivity, carrying kNone as its
        // ActivityType.
        OpenActivityUtils.ActivityType type = null;

        switch (pushMessage.type) {
            case 5:
                long topicId = json.optLong("id");
                type = OpenActivityUtils.ActivityType.kActivityTopicDetail;
                intent.putExtra("ActivityType", type.toInt());
                intent.putExtra("TopicID", topicId);
                break;

            case 6:
                // optLong gives 0 for a missing field, so 0 means absent. With the review
                // preference off, type stays null.
                if (AppPrefs.getUserPrefs().getBoolean("pref_review_notificatioin", true)) {
                    long postId = json.optLong("id");
                    long secondSrcId = json.optLong("rid");
                    long secondChildId = json.optLong("cid");
                    long thirdParentId = json.optLong("prid");

                    // Example routes: id, rid, cid and prid all set open the inner comment detail.
                    // prid 0 with rid and cid set uses rid as the parent and 0 as src. Only id set
                    // opens the post detail at its comments, and id with cid adds post_comment_id.
                    // Any other mix, or id 0, gives kNone.
                    if (0 == postId) {
                        type = OpenActivityUtils.ActivityType.kNone;
                    } else if (0 == secondSrcId || 0 == secondChildId || 0 == thirdParentId) {
                        if (0 == thirdParentId && 0 != secondChildId && 0 != secondSrcId) {
                            thirdParentId = secondSrcId;
                            type = OpenActivityUtils.ActivityType.kInnerCommentDetail;
                            intent.putExtra("PostID", postId);
                            intent.putExtra("second_parent_id", thirdParentId);
                            intent.putExtra("second_src_id", 0);
                            intent.putExtra("second_child_id", secondChildId);
                        } else if (0 == thirdParentId && 0 == secondChildId && 0 == secondSrcId) {
                            type = OpenActivityUtils.ActivityType.kActivityPostDetail;
                            intent.putExtra("ActivityType", type.toInt());
                            intent.putExtra("PostID", postId);
                            intent.putExtra("ToPostComment", true);
                        } else if (0 == thirdParentId && 0 != secondChildId && 0 == secondSrcId) {
                            type = OpenActivityUtils.ActivityType.kActivityPostDetail;
                            intent.putExtra("ActivityType", type.toInt());
                            intent.putExtra("PostID", postId);
                            intent.putExtra("post_comment_id", secondChildId);
                            intent.putExtra("ToPostComment", true);
                        } else {
                            type = OpenActivityUtils.ActivityType.kNone;
                        }
                    } else {
                        intent.putExtra("PostID", postId);
                        intent.putExtra("second_parent_id", thirdParentId);
                        intent.putExtra("second_src_id", secondSrcId);
                        intent.putExtra("second_child_id", secondChildId);
                        type = OpenActivityUtils.ActivityType.kInnerCommentDetail;
                    }
                }
                break;
            case 61:
            case 4:
                // Type stays null here, so this method starts no activity.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PushSessionHandler.handleMessage(json);
                    }
                }, 200);
                break;
            case 2: // 推荐 文章详情
                // With the recommend preference off, nothing opens.
                if (AppPrefs.getUserPrefs().getBoolean("pref_recommend_notification", true)) {

                    long postId = json.optLong("id");
                    type = OpenActivityUtils.ActivityType.kActivityPostDetail;
                    intent.putExtra("PostID", postId);
                    intent.putExtra("ToPostComment", false);
                }
                break;
            // Types 50 and 100 open nothing.
            case 50:
            case 100:
                break;

            case 900:
                final String url = pushMessage.url;
                if (!TextUtils.isEmpty(url)) {
                    final Uri uri = Uri.parse(url);
                    // Only a scheme equal to AppPrefs.appDirName opens the interactive page; a
                    // missing scheme compares as the text null.
                    if (AppPrefs.appDirName.compareTo(String.valueOf(uri.getScheme())) == 0) {
                        type = OpenActivityUtils.ActivityType.kActivityNotifyInteractive;
                        intent.putExtra("key_url_string", url);
                    }
                }
                break;

            default:
                type = OpenActivityUtils.ActivityType.kNone;
                break;
        }

        if (type != null) {
            final OpenActivityUtils.ActivityType resolvedType = type;
            // ActivityType is written here for each launched type, replacing the equal value that
            // some branches put earlier.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (resolvedType != null) {
                        intent.putExtra("ActivityType", resolvedType.toInt());
                        BaseApplication.getAppContext().startActivity(intent);
                    }
                }
            }, 200);
        }

        // Each non-null message reaches NotificationHelper, whether or not a page opened.
        NotificationHelper.getInstance().onPushEvent(pushMessage);

    }

}
