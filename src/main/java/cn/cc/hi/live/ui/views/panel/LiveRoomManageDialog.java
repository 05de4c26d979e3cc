/*
 * Shows a centered menu of moderation actions for one room user: mute, kick out, set as admin and
 * report. The mute and admin labels switch according to the user's current state. Each tap
 * forwards to the caller's listener and closes the dialog.
 */
package cn.cc.hi.live.ui.views.panel;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.live.net.data.LiveUserModel;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

public class LiveRoomManageDialog extends BaseDialogFragment {
    private OnManageItemClickedListener manageItemClickedListener;
    /**
     * Must be set before initContentView, which reads it without a null check.
     */
    private LiveUserModel userDetailInfo;

    public interface OnManageItemClickedListener {
        void onMuteClicked();
        void onKickOutClicked();
        void onSetAsAdminClicked();
        void onReport();
    }

    public static void show(FragmentActivity activity, OnManageItemClickedListener manageItemClickedListener, LiveUserModel userDetailInfo) {
        LiveRoomManageDialog fragment = new LiveRoomManageDialog();
        fragment.activity = activity;
        fragment.userDetailInfo = userDetailInfo;
        fragment.manageItemClickedListener = manageItemClickedListener;
        showImp(fragment, Gravity.CENTER, true, false);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void initContentView() {
        TextView tvMute = contentView.findViewById(R.id.tv_mute);
        // A user who can speak sees the mute label; otherwise the cancel-mute label is shown.
        tvMute.setText(getString(userDetailInfo.isEnableSpeak ? R.string.live_manage_mute : R.string.live_manage_cancel_mute));

        TextView tvAsAdmin = contentView.findViewById(R.id.tv_as_admin);
        tvAsAdmin.setText(getString(userDetailInfo.isRoomManager ? R.string.live_manage_cancel_as_admin : R.string.live_manage_as_admin));
        // 请求者角色为 1 时隐藏管理员设置项
        if (userDetailInfo.requestUserRole == 1) {
            tvAsAdmin.setVisibility(View.GONE);
        } else {
            tvAsAdmin.setVisibility(View.VISIBLE);
        }

        // When no listener is set, the tap does nothing and the dialog stays open; the same holds
        // for every item below.
        contentView.findViewById(R.id.tv_mute).setOnClickListener(view -> {
            if (manageItemClickedListener != null) {
                manageItemClickedListener.onMuteClicked();
                dismiss();
            }

        });
        contentView.findViewById(R.id.tv_kick_out).setOnClickListener(view -> {
            if (manageItemClickedListener != null) {
                manageItemClickedListener.onKickOutClicked();
                dismiss();
            }

        });
        contentView.findViewById(R.id.tv_as_admin).setOnClickListener(view -> {
            if (manageItemClickedListener != null) {
                manageItemClickedListener.onSetAsAdminClicked();
                dismiss();
            }

        });
        contentView.findViewById(R.id.tv_report).setOnClickListener(view -> {
            if (manageItemClickedListener != null) {
                manageItemClickedListener.onReport();
                dismiss();
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_room_manage;
    }
}
