/*
 * Asks the user to confirm blocking another user in a chat session, then carries out the block.
 * showBlockDialog shows the confirm dialog, and its confirm button checks connectivity before
 * calling blockUser. blockUser sends the block request to the server, and only after the server
 * answers does it block the session locally through PushBlockManager. On success the caller's
 * callback, a toast, a chat-list report and a Rate event follow. A progress hub covers the request
 * and is dismissed on completion or on error.
 */
package cn.cc.hi.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.cc.base.util.NetworkUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.user.UserService;
import cn.cc.hi.app.AppController;
import cn.cc.hi.event.Rate;
import cn.cc.hi.json.EmptyJson;
import cn.cc.hi.push.notify.PushBlockManager;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.res.ResUtil;
import cn.cc.hi.ui.dialog.CustomDialog;
import cn.cc.hi.ui.message.notification.PageReporter;
import cn.cc.hi.widget.dialog.ProgressHub2;

import com.zy.network.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class BlockUserHelper {

    public interface BlockCallback {
        void onAddToBlockList(long sessionId);
    }

    /**
     * Returns without showing anything when the activity is null or finishing, because a dialog
     * cannot be attached to it. Back and a tap outside both dismiss the dialog.
     */
    public static void showBlockDialog(final Activity activity,
                                       final XSession session,
                                       final long blockUserId,
                                       final BlockCallback callback){
        if(activity == null || activity.isFinishing()){
            return;
        }

        new CustomDialog.Builder(activity)
                .setContentLayout(R.layout.dialog_common)
                .setText(R.id.title, ResUtil.getString3(R.string.add_block))
                .setText(R.id.content, ResUtil.getString3(R.string.content_chat_add_block))
                .addClickId(R.id.cancel)
                .setOnClickListener(R.id.confirm, v -> onBlockConfirmed(activity, session, blockUserId, callback, v)).setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create()
                .show();
    }

    /**
     * Checks the network before any request. When offline it shows the network error toast and
     * sends nothing. The clicked view is not used.
     */
    private static void onBlockConfirmed(Activity activity, XSession session, long blockUserId, BlockCallback callback, View v) {
        boolean net_available = NetworkUtil.isNetworkAvailable(AppController.getAppContext());
        if (!net_available) {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        }

        blockUser(activity, session, blockUserId, callback);

    }

    /**
     * Only sessions of type 1 are blocked. A null session or any other type returns with no
     * request, no progress hub and no callback. The context is cast to Activity for the progress
     * hub, so callers must pass an Activity.
     */
    private static void blockUser(final Context context, final XSession session, final long blockUserId, final BlockCallback callback) {
        if(session == null){
            return;
        }

        JSONObject jsonObject = new JSONObject();

        if(session.session_type == 1) {
            try {
                jsonObject.put("block_id", blockUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ProgressHub2.show((Activity) context);

            ApiClient.create(UserService.class).blockSession(jsonObject)
                    .map(new Func1<EmptyJson, Object>() {
                        @Override
                        public Object call(EmptyJson emptyJson) {

                            // Runs only after the server call emits, and the value returned by the
                            // local block becomes what onNext receives.
                            return PushBlockManager.blockSession(session.x_sid);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {
                            ProgressHub2.dismiss((Activity) context);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The whole body is wrapped, so any exception thrown while dismissing
                            // the hub or showing the toast is swallowed.
                            try {
                                ProgressHub2.dismiss((Activity) context);
                                e.printStackTrace();
                                ToastUtil.showShort(e == null ? ResUtil.getString3(R.string.chatdialogmanager_1010) : e.getMessage());
                            }catch (Exception ex){
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // The blocked user's id is what reaches onAddToBlockList.
                            if(callback != null) callback.onAddToBlockList(blockUserId);
                            ToastUtil.showShort(ResUtil.getString3(R.string.chatdialogmanager_1011));
                            PageReporter.reportChatListShow();

                            // Tells every EventBus subscriber about the block of this user id,
                            // after the callback and the toast.
                            EventBus.getDefault().post(new Rate(blockUserId, 1));
                        }
                    });
        }
    }
}
