/*
 * A phone-number input with a region prefix label, a clear button and a divider line. ButterKnife
 * fills the four views after inflation. After each edit, the text watcher decides whether the text
 * counts as a phone number and shows the clear button only then. It reports the result to an
 * optional listener, which also receives clicks on the prefix label.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.base.util.StringUtils;
import cn.cc.hi.R;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

public class EditPhoneNumberView extends LinearLayout {
    @BindView(R.id.login_way_number_region)
    TextView loginWayNumberRegion;
    @BindView(R.id.login_way_number_edit)
    AppCompatEditText loginWayNumberEdit;

    @BindView(R.id.login_way_number_clear)
    ImageView loginWayNumberClear;


    @BindView(R.id.line1)
    View lineView;

    PhoneInputListener listener;
    public EditPhoneNumberView(Context context) {
        this(context, null);
    }

    public EditPhoneNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPhoneNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_number_edit, this);
        ButterKnife.bind(this);

        loginWayNumberEdit.addTextChangedListener(numberWatcher);
        loginWayNumberClear.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing the text runs the watcher, so the listener also hears about the now
                // empty field.
                loginWayNumberEdit.setText("");
            }
        });

        loginWayNumberRegion.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null){
                    listener.onRegionClick();
                }
            }
        });

    }
    public AppCompatEditText getLoginWayNumberEdit() {
        return loginWayNumberEdit;
    }


    public interface PhoneInputListener{
        void onRegionClick();
        void onNumberChanged(boolean valid, String phone);
    }

    public void setOnEditChangeListener (PhoneInputListener listener){
        this.listener = listener;
    }

    public void setPrefixText(String prefix) {
        loginWayNumberRegion.setText(prefix);
    }

    public String getPrefixText() {
      return loginWayNumberRegion.getText().toString();
    }

    public void hideKeyboard() {
      // Acts only while the field lacks focus; when it has focus, the keyboard is left as it is.
      if (!loginWayNumberEdit.isFocused()) {
        KeyboardUtil.hideKeyboard(loginWayNumberEdit);
      }
    }

    public View getLineView() {
      return lineView;
    }

    public void setPhoneNumber(String number) {
        // Null or empty input is ignored, so this cannot clear the field, and it also does nothing
        // if the views are not bound.
        if (TextUtils.isEmpty(number) || loginWayNumberEdit == null) return;
        loginWayNumberEdit.setText(number);
        // Puts the caret after the last character; the setText call above has already run the
        // watcher.
        loginWayNumberEdit.setSelection(loginWayNumberEdit.getText().toString().length());
    }

    // 请避免在beforeTextChanged中做有意义的操作
    TextWatcher numberWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = loginWayNumberEdit.getText().toString().trim();
            String trim = loginWayNumberEdit.getText().toString().trim();
            // The text counts as a phone number when StringUtils.formatText of the field is
            // equivalent to the trimmed text and that trimmed text is non-empty; content and trim
            // hold the same value.
            boolean isPhoneNumber = StringUtils.isEquivalent(StringUtils.formatText(loginWayNumberEdit.getText()), content) && !TextUtils.isEmpty(trim);
            if (isPhoneNumber) {
                loginWayNumberClear.setVisibility(VISIBLE);
            } else {
                loginWayNumberClear.setVisibility(GONE);
            }
            // The listener gets the raw, untrimmed text, not the trimmed value tested above.
            if (listener!= null) listener.onNumberChanged(isPhoneNumber, s.toString());
        }
    };
}
