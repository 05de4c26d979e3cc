/*
 * Butter Knife binding for the account-check screen. It finds the phone input, check button,
 * licence and title views in the source view and assigns them to the activity. Check-button clicks
 * go to checkLoginState through a debouncing listener, and unbind nulls the fields and detaches
 * that listener.
 */
package cn.cc.hi.feature.account.password;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.EditPhoneNumberView;

public class CheckAccountStateActivity_ViewBinding implements Unbinder {
    private CheckAccountStateActivity target;

    /**
     * Kept only so unbind can remove the click listener installed on it.
     */
    private View checkButtonView;

    public CheckAccountStateActivity_ViewBinding(CheckAccountStateActivity target, View source) {
        this.target = target;

        target.editPhoneNumberView = Utils.findRequiredViewAsType(source, R.id.epnv_account_state_edit, "field 'editPhoneNumberView'", EditPhoneNumberView.class);

        View view;
        // findRequiredView throws if the id is absent from the layout, and its description names
        // the field and method for that error.
        view = Utils.findRequiredView(source, R.id.tv_check_account_state, "field 'checkBtn' and method 'checkLoginState'");
        target.checkBtn = Utils.castView(view, R.id.tv_check_account_state, "field 'checkBtn'", TextView.class);
        checkButtonView = view;
        // DebouncingOnClickListener ignores further clicks until its reset runs on a later
        // main-thread pass. A quick double tap therefore starts a single check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.checkLoginState();
            }
        });

        target.licence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'licence'", AppCompatTextView.class);
        target.loginContent = Utils.findRequiredViewAsType(source, R.id.register_login_content, "field 'loginContent'", TextView.class);
    }

    @Override
    public void unbind() {
        CheckAccountStateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of running twice.
        this.target = null;

        target.editPhoneNumberView = null;
        target.checkBtn = null;
        target.licence = null;
        target.loginContent = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        checkButtonView.setOnClickListener(null);
        checkButtonView = null;
    }
}
