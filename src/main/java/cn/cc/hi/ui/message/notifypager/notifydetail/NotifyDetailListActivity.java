/*
 * Opens a detail list of notifications built from intent extras. start packs the members, a
 * CommentBean source, a timestamp, a notify type and an operation type. When the base class sets
 * up, buildNotifications turns each member into one Notify and getNavTitle picks the title from
 * the operation type.
 */
package cn.cc.hi.ui.message.notifypager.notifydetail;

import android.content.Context;
import android.content.Intent;

import cn.cc.hi.R;
import cn.cc.hi.data.comment.CommentBean;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.notifydetail.base.BaseNotifyDetailActivity;

import com.zy.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NotifyDetailListActivity extends BaseNotifyDetailActivity {


    /**
     * @param context         上下文
     * @param memberInfoBeans 这是所有人集合
     * @param object          这是事件源
     */
    public static void start(Context context, ArrayList<MemberInfoBean> memberInfoBeans, CommentBean object, long timeStamp, int notifyType, int operationType) {
        // These extra keys must match the ones read in buildNotifications and getNavTitle.
        Intent intent = new Intent(context, NotifyDetailListActivity.class);
        intent.putParcelableArrayListExtra("bundle_members", memberInfoBeans);
        intent.putExtra("bundle_object", object);
        intent.putExtra("bundle_timestamp", timeStamp);
        intent.putExtra("bundle_notify_type", notifyType);
        intent.putExtra("bundle_operation_type", operationType);
        context.startActivity(intent);
    }


    @Override
    protected List<Notify> buildNotifications() {
        // The members extra is required: without it the list is null and the for-each loop throws
        // NullPointerException.
        List<MemberInfoBean> memberInfoBeans = getIntent().getParcelableArrayListExtra("bundle_members");
        // A missing timestamp falls back to the current time.
        long timeStamp = getIntent().getLongExtra("bundle_timestamp", System.currentTimeMillis());
        int notifyType = getIntent().getIntExtra("bundle_notify_type", 0);
        int operationType = getIntent().getIntExtra("bundle_operation_type", 0);
        List<Notify> notifications = new ArrayList<>();
        for (MemberInfoBean memberInfoBean : memberInfoBeans) {
            // Each Notify carries a one-element members array holding only its own member; for
            // example, three members yield three Notify objects that share the time and the
            // source.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(JsonUtil.toJsonObject(memberInfoBean));
            // newFlag and like are fixed at 1; type and subtype come from the extras, so subtype
            // is the operation type that NotifyDetailAdapter.toItem maps.
            Notify.Builder builder = new Notify.Builder()
                    .setMembers(jsonArray).setNewFlag(1)
                    .setType(notifyType)
                    .setSubtype(operationType)
                    .setLike(1)
                    .setTime(timeStamp);
            // The source is read again on every iteration and stored as JSON in src.
            Serializable object = getIntent().getSerializableExtra("bundle_object");
            builder.setSrc(JsonUtil.toJsonObject(object));
            // pid and rid are set only for a CommentBean; a null source fails instanceof and
            // leaves them unset.
            if (object instanceof CommentBean) {
                CommentBean commentBean = (CommentBean) object;
                builder.setPid((commentBean.postId));
                builder.setRid((commentBean.commentId));
            }
            Notify notification = builder.build();
            notifications.add(notification);
        }
        return notifications;
    }


    @Override
    protected String getNavTitle() {
        int operationType = getIntent().getIntExtra("bundle_operation_type", 0);
        String title;
        // Operation type 10 gives the like title and 1030 the download title; any other value,
        // including the default 0, gives the share title.
        if (operationType == 10) {
            title = StringResources.getString(R.string.notify_title_like);
        } else if (operationType == 1030) {
            title = StringResources.getString(R.string.notify_title_download);
        } else{
            title = StringResources.getString(R.string.notify_title_share);
        }
        return title;
    }

    @Override
    protected String getEmptyText() {
        return StringResources.getString(R.string.empty_data);
    }

}
