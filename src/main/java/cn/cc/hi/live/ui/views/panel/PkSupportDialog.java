/*
 * Shows a bottom prompt with the anchor's avatar and a help-to-win line, asking the viewer to
 * support them in a PK. Tapping support posts a TextWithCode event on EventBus and closes the
 * prompt. A Handler closes it on its own after one minute, and onDismiss removes the pending close
 * runnables so none fires after the dialog is gone.
 */
package cn.cc.hi.live.ui.views.panel;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.ui.event.TextWithCode;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class PkSupportDialog extends BaseDialogFragment {
    public static final String TAG = PkSupportDialog.class.getSimpleName();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
     * dismiss runs on that thread.
     */
    private Handler handler = new Handler();
    private SimpleDraweeView avatar;
    private TextView supportGuide, support;
    private LiveUserSimpleInfo anchor;
    /**
     * Both fields use the same runnable class, and each run simply calls dismiss.
     */
    private DismissRunnable timeDismiss = new DismissRunnable();
    private DismissRunnable followedDismiss = new DismissRunnable();

    /**
     * anchor must be non-null, because initContentView reads anchor.avatar without a check.
     */
    public static void show(@NonNull FragmentActivity activity, LiveUserSimpleInfo anchor) {
        PkSupportDialog dialog = new PkSupportDialog();
        dialog.activity = activity;
        dialog.anchor = anchor;
        showImp(dialog, Gravity.BOTTOM, true, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_support;
    }

    @Override
    protected void initContentView() {
        avatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        supportGuide = (TextView) findViewById(R.id.tv_guide);
        support = (TextView) findViewById(R.id.tv_support);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before the dialog closes, so subscribers receive it even
                // though the dialog is going away.
                EventBus.getDefault().post(new TextWithCode(""));
                dismiss();
            }
        });
        avatar.setImageURI(anchor.avatar);
        supportGuide.setText(getString(R.string.live_pk_help_to_win));
        // 60 * 1000 ms is one minute until the automatic close.
        handler.postDelayed(timeDismiss, 60 * 1000);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Removing both runnables stops a delayed dismiss from running against a dialog that is
        // already closed.
        handler.removeCallbacks(timeDismiss);
        handler.removeCallbacks(followedDismiss);
    }

    private class DismissRunnable implements Runnable {
        @Override
        public void run() {
            dismiss();
        }
    }
}
