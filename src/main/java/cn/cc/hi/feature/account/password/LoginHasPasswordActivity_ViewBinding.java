/*
 * Butter Knife binding for the password login screen. It finds the password view, login button,
 * SMS-login tip, licence and forget-password views, and assigns all but the forget-password view
 * to the activity. Clicks on the login button, tip and forget-password view go to checkLoginState,
 * userSMSLogin and forgetPassword through debouncing listeners. unbind nulls the fields and
 * detaches all three listeners.
 */
package cn.cc.hi.feature.account.password;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.EditPasswordView;

public class LoginHasPasswordActivity_ViewBinding implements Unbinder {
    private LoginHasPasswordActivity target;

    /**
     * These three views are kept only so unbind can detach the listeners installed on them.
     */
    private View checkButtonView;
    private View subtipView;
    private View forgetPasswordView;

    public LoginHasPasswordActivity_ViewBinding(LoginHasPasswordActivity target, View source) {
        this.target = target;

        target.passwordContainer = Utils.findRequiredViewAsType(source, R.id.passwordContainer, "field 'passwordContainer'", EditPasswordView.class);

        View view;
        // findRequiredView throws if the id is absent from the layout; castView then checks the
        // view is a TextView before assigning it.
        view = Utils.findRequiredView(source, R.id.btn_check_login, "field 'checkBtn' and method 'checkLoginState'");
        target.checkBtn = Utils.castView(view, R.id.btn_check_login, "field 'checkBtn'", TextView.class);
        checkButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.checkLoginState();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_register_login_subtip, "field 'tv_register_login_subtip' and method 'userSMSLogin'");
        target.tv_register_login_subtip = Utils.castView(view, R.id.tv_register_login_subtip, "field 'tv_register_login_subtip'", TextView.class);
        subtipView = view;
        // Debounced like the login button, so a quick double tap opens SMS login once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.userSMSLogin();
            }
        });

        target.licence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'licence'", AppCompatTextView.class);

        // The forget-password view has no field on the activity; only its click is bound.
        view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'forgetPassword'");
        forgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.forgetPassword();
            }
        });
    }

    @Override
    public void unbind() {
        LoginHasPasswordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw IllegalStateException.
        this.target = null;

        target.passwordContainer = null;
        target.checkBtn = null;
        target.tv_register_login_subtip = null;
        target.licence = null;

        // Removing each listener drops the anonymous listeners' references to the activity before
        // the views are released.
        checkButtonView.setOnClickListener(null);
        checkButtonView = null;
        subtipView.setOnClickListener(null);
        subtipView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
    }
}
