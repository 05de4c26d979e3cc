/*
 * Shows a share sheet for a live room and fetches the room's share content in the background when
 * the sheet is about to appear. The request runs on an IO scheduler and its result is stored on
 * the main thread in shareContentBean, which stays null until the response arrives.
 * initContentView routes the five share buttons and the cancel button to this class's onClick.
 * OnShareResultListener carries an int type back to the caller, and show or
 * setOnShareResultListener sets it.
 */
package cn.cc.hi.live.ui.views.panel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.LiveShareContent;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareLiveRoomView extends BaseDialogFragment implements View.OnClickListener {

    private OnShareResultListener onShareResultListener;
    private LiveShareContent shareContentBean;
    private String shareSource;

    /**
     * Uses the showImp overload without gravity or flag arguments, unlike the PK dialogs.
     */
    public static void show(@NonNull FragmentActivity activity, long sid, OnShareResultListener listener, String source) {
        ShareLiveRoomView shareFragment = new ShareLiveRoomView();
        shareFragment.activity = activity;
        shareFragment.sid = sid;
        shareFragment.onShareResultListener = listener;
        shareFragment.shareSource = source;
        showImp(shareFragment);
    }

    @Override
    protected void willShow() {
        // Each willShow call starts a new request, and its result replaces the stored content.
        fetchShareContent();
    }

    private void fetchShareContent() {
        // Only a source equal to "live_end" asks for "stop" content; any other source, including
        // null, asks for "living". The equals call on the literal means a null source cannot
        // throw.
        LiveConfigManager.createRoomApi().fetchShareContent(sid, "live_end".equals(shareSource) ? "stop" : "living")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LiveShareContent>() {
                    @Override
                    protected void onResult(LiveShareContent shareContent) {
                        // The field is overwritten by each response and stays null if no result
                        // arrives.
                        shareContentBean = shareContent;
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_room_share;
    }

    @Override
    protected void initContentView() {
        // All six views share this one listener, so onClick has to tell them apart by view id.
        contentView.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_friends).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_qqkj).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_url).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Replaces the listener set in show; passing null clears it.
     */
    public void setOnShareResultListener(OnShareResultListener listener) {
        this.onShareResultListener = listener;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * type is an int chosen by whoever calls onSuccess.
     */
    public interface OnShareResultListener {
        void onSuccess(int type);
    }
}
