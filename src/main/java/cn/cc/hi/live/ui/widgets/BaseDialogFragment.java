/*
 * Base for dialog fragments whose subclasses supply a layout id and wire up its views. A static
 * showImp overload stores the gravity, cancel and dim options (or the full-screen flag) on the
 * instance and shows it through the activity's fragment manager. onCreateView inflates the layout,
 * then calls initContentView and willShow, and onActivityCreated turns the stored options into
 * window attributes. Each instance registers with the default EventBus in onCreate and unregisters
 * in onDestroy, where release runs through onDismiss if a view was inflated.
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

import java.util.List;

import cn.cc.hi.R;
import cn.cc.hi.event.Divider;
import cn.cc.hi.live.config.LiveConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * Host activity used to show the dialog and by the dismiss helpers; onCreate dismisses the
     * dialog when it is null, and onDestroy clears it.
     */
    protected FragmentActivity activity;
    protected long sid;
    protected View contentView;

    /**
     * Window options read in onActivityCreated; the defaults give a bottom-anchored, cancelable
     * dialog with no dimming.
     */
    private int gravity = Gravity.BOTTOM;
    private boolean cancelable = true;
    private boolean transparent = true;

    /**
     * When true the window fills the screen height and skips the bottom slide animation.
     */
    private boolean fullScreen;

    protected abstract int getLayoutId();

    protected abstract void initContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            dismiss();
        }
        EventBus.getDefault().register(this);
    }

    protected void willShow() {
    }

    /**
     * Valid only after onCreateView has set contentView; the cast to T is unchecked, so a wrong
     * type fails where the caller assigns the result.
     */
    public final <T extends View> T findViewById(int viewId) {
        return (T) contentView.findViewById(viewId);
    }

    /**
     * Options are stored before the null check, so they are kept even when nothing is shown;
     * exceptions from show, such as showing after the activity's state is saved, are printed and
     * swallowed.
     */
    protected static void showImp(BaseDialogFragment dialog, int gravity, boolean cancelable, boolean transparent) {
        dialog.cancelable = cancelable;
        dialog.gravity = gravity;
        dialog.transparent = transparent;
        if (dialog.activity == null) {
            return;
        }
        try {
            dialog.show(dialog.activity.getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void showImp(BaseDialogFragment dialog, int gravity, boolean cancelable) {
        showImp(dialog, gravity, cancelable, true);
    }

    protected static void showImp(BaseDialogFragment dialog) {
        showImp(dialog, Gravity.BOTTOM, true);
    }

    /**
     * Sets only fullScreen and keeps gravity, cancelable and transparent at their current values;
     * the fragment is tagged with the subclass's class name instead of an empty tag.
     */
    protected static void showImp(BaseDialogFragment dialog, boolean fullScreen) {
        try {
            dialog.fullScreen = fullScreen;
            dialog.show(dialog.activity.getSupportFragmentManager(), dialog.getClass()
                    .getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the dialog's window holds the returned view;
        // initContentView runs before willShow, so the hook sees views that are already set up.
        contentView = inflater.inflate(getLayoutId(), container, false);
        initContentView();
        willShow();
        return contentView;
    }

    public void onDismiss() {
        boolean liveEnabled = LiveConfigManager.liveEnabled;
        release();
    }

    public void dismissAllDialogs() {
        if (activity == null) {
            return;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    public void dismissAllDialogsExceptThis() {
        if (activity == null) {
            return;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                if (fragment == this) {
                } else {
                    ((DialogFragment) fragment).dismiss();
                }

            }
        }
    }

    public static void dismissAllDlg(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    /**
     * super.dismiss commits a fragment transaction, which throws once the activity's state is
     * saved; the fallback dismisses without that state check.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception E) {
            dismissAllowingStateLoss();
            E.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // contentView is non-null only if onCreateView ran, so release is skipped for dialogs
        // destroyed before inflating.
        if (contentView != null) {
            onDismiss();
        }
        activity = null;
        contentView = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getDialog has a value here; the options stored by showImp
        // are applied at this point.
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A fully transparent window background lets the inflated layout draw its own shape.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        if (gravity == Gravity.BOTTOM && !fullScreen) {
            lp.windowAnimations = R.style.BottomDialogWithAnimationBottomInOut;
        }
        // A transparent dialog gets a dim of 0.0 and any other dialog 0.4, applied through the dim
        // flag set on the next line.
        lp.dimAmount = transparent ? 0.0f : 0.4f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void emptyEvent(Divider emptyEvent) {

    }

    /**
     * Hook for subclasses to free resources; called from onDestroy through onDismiss.
     */
    protected void release() {

    }
}
