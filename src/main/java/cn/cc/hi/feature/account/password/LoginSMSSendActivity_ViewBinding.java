/*
 * Connects LoginSMSSendActivity's annotated view fields to the views of its layout and makes the
 * check button call checkLoginState. The constructor looks each view up by id in source and fails
 * if a view is missing or of the wrong type. unbind clears those fields and the click listener,
 * and a second call throws.
 */
package cn.cc.hi.feature.account.password;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.EditSMSView;

public class LoginSMSSendActivity_ViewBinding implements Unbinder {

    private LoginSMSSendActivity target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View checkButtonView;

    public LoginSMSSendActivity_ViewBinding(final LoginSMSSendActivity target, View source) {
        this.target = target;

        target.passwordContainer = Utils.findRequiredViewAsType(source, R.id.smsContainer, "field 'passwordContainer'", EditSMSView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_check_login, "field 'checkBtn' and method 'checkLoginState'");
        target.checkBtn = Utils.castView(view, R.id.btn_check_login, "field 'checkBtn'", TextView.class);
        checkButtonView = view;
        // Further clicks are ignored until the main thread has handled the current one, so a quick
        // double tap starts a single check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.checkLoginState();
            }
        });
        target.phoneNumberHint = Utils.findRequiredViewAsType(source, R.id.register_login_content_number, "field 'phoneNumberHint'", TextView.class);
        target.licence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'licence'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        LoginSMSSendActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordContainer = null;
        target.checkBtn = null;
        target.phoneNumberHint = null;
        target.licence = null;

        // Removing the listener drops the reference from the button to the activity.
        checkButtonView.setOnClickListener(null);
        checkButtonView = null;
    }
}
