/*
 * Base for dialog fragments that inflate a subclass layout and place their window using settings
 * stored by the static showImp helpers. They stay registered with EventBus while they live. With
 * activity set, a showImp overload stores gravity, cancel and dim choices and then shows the
 * dialog. onCreateView inflates getLayoutId and runs initContentView then willShow, and
 * onActivityCreated applies the stored choices to the window. onDestroy runs the release hook
 * through onDismiss, clears activity and contentView, and unregisters from EventBus.
 */
package cn.cc.hi.live.ui.widgets;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import cn.cc.hi.R;
import cn.cc.hi.event.Divider;
import cn.cc.hi.live.config.LiveConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对Dialog的基础性封装
 */
public abstract class BaseDialog extends AppCompatDialogFragment {

    // 当前绑定的Activity
    protected FragmentActivity activity;
    // 弹框的显示位置
    private int gravity = Gravity.TOP;
    // 点击空白处，是否消失
    private boolean cancelable = true;
    //是否是全屏幕的对话框
    private boolean fullScreen;

    //是否使用透明背景
    private boolean transparent = true;

    protected long sid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A dialog created without an activity dismisses itself at once, but it is still
        // registered here; onDestroy undoes that registration.
        super.onCreate(savedInstanceState);
        //没有绑定Activity时关闭弹框
        if (activity == null) {
            dismiss();
        }
        EventBus.getDefault().register(this);
    }

    protected View contentView;

    /**
     * Looks up views only inside the inflated layout, so it can be used only after onCreateView
     * has assigned contentView.
     */
    public final <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Fields are set before show so onActivityCreated can read them when the window is set up.
     * Nothing happens if activity is null. Any exception from show is printed rather than thrown.
     */
    protected static void showImp(BaseDialog dlg, int gravity, boolean cancelable, boolean transparent) {
        dlg.cancelable = cancelable;
        dlg.gravity = gravity;
        dlg.transparent = transparent;
        if (dlg.activity != null) {
            try {
                dlg.show(dlg.activity.getSupportFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected static void showImp(BaseDialog dlg, int gravity, boolean cancelable) {
        showImp(dlg, gravity, cancelable, true);
    }

    /**
     * Defaults: top gravity, cancelable, and no dim (transparent).
     */
    protected static void showImp(BaseDialog dlg) {
        showImp(dlg, Gravity.TOP, true);
    }

    //显示对话框
    protected static void showImp(BaseDialog dlg, boolean fullScreen) {

        // Only fullScreen is changed here, so gravity, cancelable and transparent keep their
        // current values. The class name serves as the fragment tag.
        try {
            dlg.fullScreen = fullScreen;
            dlg.show(dlg.activity.getSupportFragmentManager(), dlg.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is assigned before initContentView so subclasses can call findViewById from
        // it.
        contentView = inflater.inflate(getLayoutId(), container, false);
        initContentView();
        willShow();
        return contentView;
    }

    /**
     * Not the DialogInterface callback; onDestroy calls it when a view was created, giving
     * subclasses the release hook.
     */
    public void onDismiss() {
        boolean liveEnabled = LiveConfigManager.liveEnabled;
        release();
    }

    /**
     * Dismisses every DialogFragment the activity's manager holds, this one included.
     */
    public void dismissAllDialogs() {
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> list = fragmentManager.getFragments();
        for (Fragment f : list) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
        }
    }

    public void dismissAllDialogsExceptThis() {
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> list = fragmentManager.getFragments();
        for (Fragment f : list) {
            // The same sweep, but this dialog stays open.
            if (f instanceof DialogFragment && f != this) {
                ((DialogFragment) f).dismiss();
            }
        }
    }

    public static void dismissAllDlg(FragmentActivity act) {
        FragmentManager fragmentManager = act.getSupportFragmentManager();
        List<Fragment> list = fragmentManager.getFragments();
        for (Fragment f : list) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // If the normal dismiss throws, every dialog in the activity is dismissed instead.
        try {
            super.dismiss();
        } catch (Exception e) {
            dismissAllDialogs();
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs before contentView is cleared, because this check relies on it.
        if(contentView != null){
            onDismiss();
        }

        activity = null;
        contentView  = null;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 做一些基础的设置
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //设置窗口透明后继续将dialog内容像往常那样水平占满。
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Always full width. Height fills the screen only in full-screen mode and otherwise wraps
        // the content.
        attributes.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = gravity;
        // The top slide animation is used only for non-full-screen dialogs at the top.
        if (gravity == Gravity.TOP && !fullScreen) {
            attributes.windowAnimations = R.style.TopDialogWithAnimationTopInOut;//弹出顶部对话框
        }
        // The dim flag is always added; transparent dialogs pass a dim amount of 0, and the rest
        // pass 0.4.
        attributes.dimAmount = transparent ? 0f : 0.4f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);

    }


    protected abstract int getLayoutId();

    protected abstract void initContentView();

    protected void willShow() {

    }

    protected void release() {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void emptyEvent(Divider event) {

    }
}
