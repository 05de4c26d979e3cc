/*
 * Offers a bottom sheet of ways to start a live broadcast: the normal option always, and charged
 * and game options only when the signed-in member's flags allow them. Each tapped option passes
 * its clicked view to the caller's listener, then the dialog closes.
 */
package cn.cc.hi.live.ui.views.panel;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

public class StartLiveDialog extends BaseDialogFragment {

    public static final String TAG = "StartLiveDialog";

    private View.OnClickListener onClickListener;

    /**
     * Sets the activity and listener on a new instance before showImp, so initContentView can wire
     * clicks against them. The listener may be null, and then a tap only dismisses.
     */
    public static void show(FragmentActivity activity, View.OnClickListener onClickListener) {

        StartLiveDialog startLiveDialog = new StartLiveDialog();
        startLiveDialog.activity = activity;
        startLiveDialog.onClickListener = onClickListener;
        showImp(startLiveDialog, Gravity.BOTTOM, true, false);
    }

    @Override
    protected void initContentView() {

        findViewById(R.id.cl_normal).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            dismiss();
        });

        // The charge and game options each need non-null member info with the matching flag equal
        // to exactly 1. Null member info, or any other value, hides the option with GONE instead
        // of wiring it.
        MemberInfoBean memberInfoBean = Account.INSTANCE.getMemberInfo();
        if (memberInfoBean != null && memberInfoBean.allowChargeLive == 1) {
            findViewById(R.id.cl_charge).setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismiss();
            });

        } else{
            findViewById(R.id.cl_charge).setVisibility(View.GONE);
        }

        if (memberInfoBean != null && memberInfoBean.allowGameLive == 1) {
            findViewById(R.id.cl_game).setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismiss();
            });
        } else{
            findViewById(R.id.cl_game).setVisibility(View.GONE);
        }
    }

    @Override
    protected void release() {
        activity = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_start_live;
    }
}
