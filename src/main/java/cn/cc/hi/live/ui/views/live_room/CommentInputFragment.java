/*
 * A one-line comment input dialog for the live room, built on `BaseTextInputDialog` through its
 * hooks: content view, a 46dp height, and editor setup. The static factory fills the fields before
 * `showEdit`, so the hooks can read them. An optional `InputCache` receives every edit and
 * pre-fills later dialogs, taking priority over the default text. Sending hands the editor's
 * current text to `TrySendCommentListener` with `isSend` set to false.
 */
package cn.cc.hi.live.ui.views.live_room;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.ui.widgets.textinput.BaseTextInputDialog;

public class CommentInputFragment extends BaseTextInputDialog implements CompoundButton.OnCheckedChangeListener {
    public static final String KEY_FEE_BULLET_SWITCH = "feeBulletSwitch";
    private boolean isAnchor;
    private String defaultText;
    private InputCache inputCache;
    private View contentView;
    private TrySendCommentListener trySendCommentListener;
    /**
     * Fields are assigned before `showEdit` because the base class calls
     * `initViewAndReturnEditText`, which reads `defaultText` and `inputCache`. The dismiss
     * listener is a field declared in the base class.
     */
    public static CommentInputFragment showCommentInput(FragmentActivity fragmentActivity, boolean isAnchor,
                                                        String defaultText, TrySendCommentListener trySendCommentListener,
                                                        OnTextInputDismissListener onTextInputFragmentDismissListener,
                                                        InputCache inputCache) {
        CommentInputFragment fragment = new CommentInputFragment();
        fragment.isAnchor = isAnchor;
        fragment.defaultText = defaultText;
        fragment.trySendCommentListener = trySendCommentListener;
        fragment.onTextInputFragmentDismissListener = onTextInputFragmentDismissListener;
        fragment.inputCache = inputCache;
        fragment.showEdit(fragmentActivity);
        return fragment;
    }

    @Override
    protected View getInputContentView(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the base class is left to place it.
        return inflater.inflate(R.layout.layout_live_room_comment_input, null, false);
    }

    @Override
    protected int getContentViewHeight() {
        return ScreenUtil.dpToPx(46.0F);
    }

    @Override
    protected EditText initViewAndReturnEditText(View contentView) {
        this.contentView = contentView;
        EditText editText = contentView.findViewById(R.id.edit_comment);
        ImageView imageSend = contentView.findViewById(R.id.bn_send);

        // The watcher is attached before the `setText` calls below, so pre-filled text also
        // updates the send icon and is written back to the cache.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the grey send icon; any text shows the highlighted one.
                if (TextUtils.isEmpty(s)) {
                    imageSend.setImageResource(R.mipmap.ic_comment_send_gray);
                } else {
                    imageSend.setImageResource(R.mipmap.ic_comment_send_hl);
                }
                if (inputCache != null) {
                    inputCache.saveInput(s.toString());
                }
            }
        });

        if (defaultText != null) {
            editText.setText(defaultText);
        }
        // Runs after the default text, so a non-empty cache wins. For example, default "hi" with
        // cache "hello" shows "hello" with the cursor at 5.
        if (inputCache != null && !TextUtils.isEmpty(inputCache.getInputCache())) {
            editText.setText(inputCache.getInputCache());
            editText.setSelection(inputCache.getInputCache().length());
        }
        return editText;
    }

    /**
     * The `content` argument is not used. The text is read from the inherited `editText` and
     * passed with `isSend` set to false.
     */
    @Override
    protected void onTrySendContent(String content) {
        if (this.trySendCommentListener != null) {
            this.trySendCommentListener.trySendComment(false,
                    CommentInputFragment.this.editText.getText().toString());
        }
    }


    @Override
    public void onKeyboardShowing(boolean isShowing) {
        super.onKeyboardShowing(isShowing);
    }

    /**
     * Does nothing until the base class has created `editText`. Clearing triggers the watcher,
     * which stores an empty string in the cache.
     */
    public void clearEdit(){
        if (editText != null){
            editText.getText().clear();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    public interface TrySendCommentListener {
        void trySendComment(boolean isSend, String commentStr);
    }

    /**
     * Lets the caller keep unsent text across dialog instances. `saveInput` is called on every
     * text change.
     */
    public interface InputCache {
        String getInputCache();
        void saveInput(String text);
    }
}
