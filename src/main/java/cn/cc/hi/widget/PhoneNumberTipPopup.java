/*
 * Shows a given phone number in a small popup near an anchor view. Tapping the number hands its
 * text to the listener, if one is set, and then closes the popup.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cc.hi.R;

public class PhoneNumberTipPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private TextView phoneNumberText;
    private OnPhoneNumberClickListener listener;

    /**
     * Created non-focusable; outside touch is enabled and a background is set, so a tap outside
     * dismisses it.
     */
    public PhoneNumberTipPopup(Context context,String phoneNumber) {
        super(View.inflate(context, R.layout.pop_phone_number_tip,
                null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.context = context;



        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bindContent(phoneNumber);

    }

    private void bindContent(String phoneNumber) {
        phoneNumberText = getContentView().findViewById(R.id.phone_number_tip);
        phoneNumberText.setOnClickListener(this);
        phoneNumberText.setText(phoneNumber);
    }


    public void showAt(View view) {
        try {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Centred horizontally, with its top at the anchor's vertical middle. Any exception
            // from showing it, such as an anchor not yet attached to a window, is printed and
            // ignored.
            showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + (view.getHeight() / 2));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_number_tip) {
            if (listener != null) {
                // Passes the text currently shown, which is the number given to the constructor.
                listener.onClick(phoneNumberText.getText().toString());
            }
        }
        dismiss();
    }

    public void setListener(OnPhoneNumberClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhoneNumberClickListener{
        void onClick(String phoneNumber);
    }


}
