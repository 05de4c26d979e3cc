/*
 * Shows a bottom dialog during a running PK whose only action is a disconnect button. Tapping it,
 * when a view model is set, opens a non-cancelable LiveCommonDialog asking for confirmation and
 * immediately closes this dialog. Confirming calls terminatePk with this dialog as the
 * TerminateCallback; the negative button does nothing.
 */
package cn.cc.hi.live.ui.views.panel;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

/**
 * pk中dialog
 */
public class PKingDialog extends BaseDialogFragment implements PkViewModel.TerminateCallback {
    public static final String TAG = PKingDialog.class.getSimpleName();
    private TextView tvDisconnect;
    private PkViewModel livePkViewModel;

    /**
     * livePkViewModel may be null; the disconnect click then does nothing.
     */
    public static void show(@NonNull FragmentActivity activity, PkViewModel livePkViewModel) {
        PKingDialog dialog = new PKingDialog();
        dialog.activity = activity;
        dialog.livePkViewModel = livePkViewModel;
        showImp(dialog, Gravity.BOTTOM, true, true);
    }

    @Override
    protected void initContentView() {
        tvDisconnect = (TextView) findViewById(R.id.tv_disconnect);
        tvDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (livePkViewModel != null) {
                    // The confirmation dialog is shown on the activity's fragment manager, so it
                    // stays up after this dialog closes below.
                    LiveCommonDialog dialog = new LiveCommonDialog.Builder().message(getString(R.string.live_pk_term_confirm_tip))
                            .negativeText(getString(R.string.live_pk_term_confirm_cancel))
                            .negativeClickListener(v1 -> {})
                            .positiveText(getString(R.string.live_pk_term_confirm_confirm))
                            .positiveClickListener(v1 -> {
                                // The result of the terminate request returns through
                                // onTerminateSuccess or onTerminateFailed on this dialog.
                                livePkViewModel.terminatePk(PKingDialog.this);
                                dismiss();
                            })
                            .setBackgroundTransparent(false)
                            .create();
                    // With cancel disabled, back presses and outside taps cannot close it; only
                    // its buttons end it.
                    dialog.setCancelable(false);
                    dialog.show(activity.getSupportFragmentManager(), "");
                    PKingDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pking;
    }

    @Override
    public void onTerminateSuccess() {
        dismiss();
    }

    /**
     * Failure is ignored; nothing is shown to the user.
     */
    @Override
    public void onTerminateFailed() {

    }
}
