/*
 * Transparent full-screen dialog that shows a text input row above a panel kept as tall as the
 * soft keyboard, using kpswitch's KeyboardUtil. onCreateView builds the frame, inserts the
 * subclass input view, and opens the keyboard after the first layout. onActivityCreated attaches
 * the keyboard listener. While the keyboard shows, onKeyboardShowing shows the panel and reports
 * its height; when the keyboard hides, it hides the panel and closes the dialog. Text goes to
 * onTrySendContent from the IME send action or the send button, and a tap on the top placeholder
 * closes the dialog.
 */
package cn.cc.hi.live.ui.widgets.textinput;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.widgets.views.ObservedLayoutLinearLayout;
import cn.cc.hi.live.util.Debouncer;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

public abstract class BaseTextInputDialog extends DialogFragment implements View.OnClickListener, TextView.OnEditorActionListener,
        KeyboardUtil.OnKeyboardShowingListener {
    protected EditText editText;
    protected ImageView ivSend;
    private KPSwitchFSPanelFrameLayout panelFrameLayout;
    private ViewTreeObserver.OnGlobalLayoutListener boardListener;
    /**
     * Optional listener that gets the panel height each time the keyboard shows and once on
     * dismiss.
     */
    protected OnTextInputDismissListener onTextInputFragmentDismissListener;

    protected abstract int getContentViewHeight();

    public void showEdit(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.live_text_input_frame, container, true);
        ObservedLayoutLinearLayout editContainerView = root.findViewById(R.id.view_edit_container);
        //监听布局，等键盘高度出来
        editContainerView.setOnLayoutListener(new ObservedLayoutLinearLayout.OnLayoutListener() {
            @Override
            public void onLayoutChanged() {
                editContainerView.setOnLayoutListener(null);
                editContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.showKeyboard(editText);
                    }
                });
            }

        });
        View inputContentView = getInputContentView(inflater);
        // Index 1 puts the subclass row after the frame's first child and ahead of the views added
        // after it.
        editContainerView.addView(inputContentView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        panelFrameLayout = editContainerView.findViewById(R.id.live_kp_panel_placeholder);
        View placeHolder = editContainerView.findViewById(R.id.view_text_input_top_placeholder);
        placeHolder.setOnClickListener(this);

        // The send button must exist in the subclass view with id bn_send, and the subclass must
        // return the edit text to use.
        editText = initViewAndReturnEditText(inputContentView);
        editText.setOnEditorActionListener(this);
        ivSend = inputContentView.findViewById(R.id.bn_send);
        ivSend.setOnClickListener(this);
        return root;
    }

    protected abstract View getInputContentView(LayoutInflater inflater);

    protected abstract EditText initViewAndReturnEditText(View v);



    protected abstract void onTrySendContent(String s);

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME send action is consumed; every other action goes on to the default
        // handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                onTrySendContent(editText.getText().toString());
                return true;
            default:
                break;

        }
        return false;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is cleared after one call, so a later dismiss does not report again.
        if (onTextInputFragmentDismissListener != null) {
            onTextInputFragmentDismissListener.onInputHidden(panelFrameLayout.getLayoutParams().height);
            onTextInputFragmentDismissListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (boardListener != null) {
            KeyboardUtil.detach(getActivity(), boardListener);
            boardListener = null;
        }
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // The panel's layout height is passed on as the keyboard height. When the keyboard hides,
        // the dialog closes itself, allowing state loss so this works even after state is saved.
        if (isShowing) {
            panelFrameLayout.setVisibility(View.VISIBLE);
            if (onTextInputFragmentDismissListener != null) {
                onTextInputFragmentDismissListener.onInputShown(panelFrameLayout.getLayoutParams().height);
            }
        } else {
            panelFrameLayout.setVisibility(View.GONE);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns true when the id is handled here; subclasses can override and fall back to this.
     * Send calls onTrySendContent even for empty text, but reports only a non-empty length, e.g.
     * "hello" reports 5.
     */
    protected boolean onViewClicked(int vid) {
        if (vid == R.id.bn_send) {
            String txt = editText.getText().toString();
            onTrySendContent(txt);
            if (!TextUtils.isEmpty(txt)) {
                LiveReporter.reportSendComment(txt.length());
            }
            return true;
        } else if (vid == R.id.view_text_input_top_placeholder) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onClick(View v) {
        int vid = v.getId();
        // Debounced per view id, so repeated taps on the same view are dropped.
        if (!Debouncer.accept(vid)) {
            return;
        }

        //回调到实现类处理事件
        onViewClicked(vid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The panel was found in onCreateView, which runs first. Calling onGlobalLayout once at
        // once sets the panel for the current keyboard state before any layout change.
        boardListener = KeyboardUtil.attach(getActivity(), panelFrameLayout, this);
        boardListener.onGlobalLayout();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.windowAnimations = 0;
        attributes.dimAmount = 0f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is neither resized nor panned for the keyboard; the panel placeholder
        // supplies that space instead.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    }


    //监听键盘显示和隐藏
    public interface OnTextInputDismissListener {
        void onInputShown(int keyboardHeight);

        void onInputHidden(int keyboardHeight);
    }
}
