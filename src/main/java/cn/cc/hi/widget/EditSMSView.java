/*
 * A verification-code input with a send button that enforces a 60-second wait between sends. A
 * click while the countdown runs only shows a toast; otherwise it focuses the field, starts the
 * ResendTimer and tells the listener. The timer rewrites the button on each tick and restores it
 * when it finishes or is cancelled. Every edit of the field is reported along with its length.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.DimenUtils;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.app.AppController;

public class EditSMSView extends LinearLayout {
    /**
     * Stops the countdown and restores the button through the same path a finished countdown
     * takes.
     */
    public void cancelCountDown(){
        if (countDownTimer != null){
            countDownTimer.resetState();
        }
    }

    @BindView(R.id.et_input_verify_code)
    EditText mEtInputVerifyCode;
    @BindView(R.id.sendcode)
    TextView sendcode;

    private ResendTimer countDownTimer;
    SmsInputListener listener;

    public interface SmsInputListener{
        void onSendClick();
        void onCodeInput(int length, String sms);
    }
    public EditSMSView(Context context) {
        this(context, null);
    }

    public EditSMSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditSMSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_message_edit, this);
        ButterKnife.bind(this);

        mEtInputVerifyCode.addTextChangedListener(smsWatcher);

        // One timer instance is reused; CountDownTimer.start can be called again after a cancel or
        // a finish.
        countDownTimer = new ResendTimer(60000L);
        // Caps input at 8 characters and asks for a numeric keyboard.
        DimenUtils.setMaxLength(mEtInputVerifyCode, 8);
        mEtInputVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        sendcode.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // waiting is only raised by onTick, so it reads true from the first tick until
                // resetState runs.
                if (countDownTimer.isWaiting()) {
                    ToastUtil.showShort(AppController.getAppContext().getString(R.string.err_verifycode_sended));
                    return;
                }
                mEtInputVerifyCode.requestFocus();
                countDownTimer.start();
                if (listener!=null){
                    listener.onSendClick();
                }
            }
        });
    }

    public void setOnEditChangeListener (SmsInputListener listener){
        this.listener = listener;
    }
    TextWatcher smsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every change, including deletions, with the current length and text.
            if (listener!= null) listener.onCodeInput(s.length(), s.toString());
        }
    };

    /**
     * An inner timer that drives the button's countdown look and the waiting flag that the click
     * handler checks.
     */
    private class ResendTimer extends CountDownTimer {
        public boolean waiting;

        ResendTimer(long millisInFuture) {
            super(millisInFuture, 990);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            waiting = true;
            // The remaining time is shown in whole seconds after adding 15 ms: 60000 ms shows 60,
            // 58990 shows 59, and 999 shows 1.
            sendcode.setText(AppController.getAppContext().getString(R.string.login_resend, (millisUntilFinished + 15L) / 1000));
            sendcode.setTextColor(ColorUtil.getColor(R.color.CO_BT1_select));
            sendcode.setBackgroundResource(R.drawable.bg_number_login_button_disable);
        }

        @Override
        public void onFinish() {
            // Ending normally also goes through resetState, so the flag and the button end up as
            // they would after a cancel.
            resetState();
        }

        /**
         * The flag is cleared and the timer cancelled first. The button reset is then posted to
         * the main looper as a Runnable instead of running inline.
         */
        public void resetState() {
            waiting = false;
            cancel();
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendcode.setText(AppController.getAppContext().getString(R.string.login_get_verify_code));
                    sendcode.setTextColor(ColorUtil.getColor(R.color.CO_BT1_normal));
                    sendcode.setBackgroundResource(R.drawable.bg_number_login_button_enable);
                }
            });
        }

        public boolean isWaiting() {
            return waiting;
        }
    }

}
