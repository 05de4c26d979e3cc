/*
 * A password field with a show/hide toggle that reports each edit to an optional listener. After
 * inflation, ButterKnife fills the two fields through EditPasswordView_ViewBinding. The text
 * watcher then reports validity and shows the toggle only while text is present. The toggle flips
 * the input type between hidden and visible password.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.base.util.StringUtils;
import cn.cc.hi.R;

public class EditPasswordView extends LinearLayout {

    @BindView(R.id.tb_login_password_visible)
    ToggleButton tb_login_password_visible;

    @BindView(R.id.login_way_password_edit)
    EditText loginWayPasswordEdit;

    /**
     * Stays null until setOnEditChangeListener is called; edits made before then are not reported.
     */
    PasswordInputListener listener;


    public interface PasswordInputListener{
        void onEditInput(boolean valid, String password);
    }

    public EditPasswordView(Context context) {
        this(context, null);
    }

    public EditPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_password_edit, this);
        ButterKnife.bind(this);

        // passwordWatcher is a field initializer, which runs before this constructor body, so it
        // is already set here.
        loginWayPasswordEdit.addTextChangedListener(passwordWatcher);
        tb_login_password_visible.setVisibility(View.GONE);
        tb_login_password_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    loginWayPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    loginWayPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the caret back to the end of the text after the input type change.
                loginWayPasswordEdit.setSelection(loginWayPasswordEdit.getText().toString().length());
            }
        });

    }
    public void setOnEditChangeListener (PasswordInputListener listener){
        this.listener = listener;
    }

    public void clearPassword(){
        // Setting empty text runs afterTextChanged, so the listener gets false and an empty
        // string, and the toggle is hidden.
        loginWayPasswordEdit.setText("");
    }

    // 请避免在beforeTextChanged中做有意义的操作
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (listener != null){
                // Valid only when StringUtils accepts the text and the trimmed text has at least 6
                // characters; " abc12 " trims to 5 and is rejected whatever the first check says.
                // The untrimmed text is what gets passed on.
                listener.onEditInput(StringUtils.isValidPassword(s.toString()) && s.toString().trim().length() >= 6, s.toString());
            }

            if (!TextUtils.isEmpty(loginWayPasswordEdit.getText())) {
                tb_login_password_visible.setVisibility(View.VISIBLE);
            } else {
                tb_login_password_visible.setVisibility(View.GONE);
            }
        }
    };
}
