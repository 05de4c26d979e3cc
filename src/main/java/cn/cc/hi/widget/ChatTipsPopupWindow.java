/*
 * Shows a small popup with report and block entries beside an anchor view for one chat session.
 * Choosing block opens a confirmation dialog. Confirming checks the network and sends a block
 * request for the session id; once the server succeeds, it records the block locally for the
 * session's x_sid. The success path then updates the session list, finishes the hosting Activity,
 * notifies any block listener, shows a toast and posts a Rate event. The context is cast to
 * Activity for the progress indicator, so it must be one.
 */
package cn.cc.hi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.cc.base.util.ActivityUtil;
import cn.cc.base.util.NetworkUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.user.UserService;
import cn.cc.hi.app.AppController;
import cn.cc.hi.event.Rate;
import cn.cc.hi.event.SessionRef;
import cn.cc.hi.json.EmptyJson;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushBlockManager;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.dialog.CustomDialog;
import cn.cc.hi.ui.message.notification.MessageSessionHandler;
import cn.cc.hi.ui.message.notification.PageReporter;
import cn.cc.hi.widget.dialog.ProgressHub2;

import com.zy.network.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ChatTipsPopupWindow extends PopupWindow implements View.OnClickListener {
    private View reportView;
    private View addBlockView;
    private Context context;
    private View anchorView;
    private XSession session;
    private long sessionId;
    private OnBlockListener blockListener;

    /**
     * Created focusable, with a transparent background and outside touch enabled, so a tap outside
     * closes it.
     */
    public ChatTipsPopupWindow(Context context, XSession session, long sessionId) {
        super(View.inflate(context, R.layout.pop_chat_tips, null), ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.session = session;
        this.sessionId = sessionId;

        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
    }

    private void bindViews(){
        reportView = getContentView().findViewById(R.id.report);
        addBlockView = getContentView().findViewById(R.id.add_block);

        reportView.setOnClickListener(this);
        addBlockView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // If no Activity can be resolved from the clicked view's context, nothing happens and the
        // popup stays open.
        Activity actvity = ActivityUtil.getActivity(v.getContext());
        if (actvity == null)
            return;
        switch (v.getId()) {
            case R.id.report:
                break;
            case R.id.add_block:
                showBlockDialog();
                break;
        }
        // The popup closes after the confirmation dialog is shown; that dialog is separate and
        // stays up.
        dismiss();
    }


    private void showBlockDialog() {
        if(context==null){
            return;
        }

        // The confirm button leads to confirmBlock, and cancel is only registered through
        // addClickId.
        new CustomDialog.Builder(context)
                .setContentLayout(R.layout.dialog_common)
                .setText(R.id.title, StringResources.getString3(R.string.add_block))
                .setText(R.id.content, StringResources.getString3(R.string.content_chat_add_block))
                .addClickId(R.id.cancel)
                .setOnClickListener(R.id.confirm, view -> {
                    confirmBlock(view);
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create()
                .show();
    }


    private void confirmBlock(View v) {
        // Without a network, only an error toast appears and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(AppController.getAppContext())) {
            ToastUtil.showShort(AppController.getAppContext().getString(R.string.error_net));
            return;
        } else {
            blockSession2();
        }
    }


    private void blockSession2() {
        if (session == null) {
            return;
        }

        JSONObject parameter = new JSONObject();
        // Only sessions of type 1 are blocked; any other type returns with no request and no
        // feedback.
        if (this.session.session_type == 1) {
            try {
                parameter.put("block_id", sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Requires context to be an Activity; onCompleted and onError use the same cast to
            // dismiss the hub.
            ProgressHub2.show((Activity)context);

            ApiClient.getService(UserService.class)
                    .blockSession(parameter)
                    .map(new Func1<EmptyJson, Object>() {
                        @Override
                        public Object call(EmptyJson emptyJson) {
                            // Runs only after the server call succeeds, on whatever thread emits
                            // the response, before the switch to the main thread; its result is
                            // what onNext receives.
                            return PushBlockManager.block(session.x_sid);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            // Runs after onNext on success, so the progress hub stays up while the
                            // success steps execute.
                            ProgressHub2.dismiss((Activity)context);
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                ProgressHub2.dismiss((Activity)context);
                                e.printStackTrace();
                                ToastUtil.showShort(e == null ? StringResources.getString3(
                                        R.string.chatdialogmanager_1010) : e.getMessage());
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onNext(Object pushBlocks) {
                            // These steps run on the main thread in this order; finish is called
                            // before the listener, toast, report and event, which still execute
                            // afterwards.
                            MessageSessionHandler.getInstance().handleSession(
                                    SessionRef.instanceCount, session);

                            if (context != null && context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            if(blockListener!=null){
                                blockListener.onBlocked(sessionId);
                            }
                            
                            ToastUtil.showShort(StringResources.getString3(R.string.chatdialogmanager_1011));

                            PageReporter.reportChatListShow();
                            EventBus.getDefault().post(new Rate(sessionId, 1));
                        }
                    });
        }
    }


    public void showAt(View view){
        anchorView = view;
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Pins the popup to the end edge with its top at the anchor's vertical centre: an anchor
        // at y=400 that is 80px tall gives y=440.
        showAtLocation(view,Gravity.END|Gravity.TOP,0,location[1]+view.getHeight()/2);
    }

    public interface OnBlockListener{
        void onBlocked(long sessionId);
    }
}
