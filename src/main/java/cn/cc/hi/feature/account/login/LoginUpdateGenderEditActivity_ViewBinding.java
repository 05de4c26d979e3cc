/*
 * Butter Knife binding for the gender/birthday screen. It calls the base screen's binding first,
 * then finds the title and done views in the source view and assigns them to the activity's
 * fields.
 */
package cn.cc.hi.feature.account.login;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.me.edit.EditInfoActivity_ViewBinding;

public class LoginUpdateGenderEditActivity_ViewBinding extends EditInfoActivity_ViewBinding {
    private LoginUpdateGenderEditActivity target;

    public LoginUpdateGenderEditActivity_ViewBinding(LoginUpdateGenderEditActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mTitleNick = Utils.findRequiredViewAsType(source, R.id.title_nick, "field 'mTitleNick'", AppCompatTextView.class);
        target.doneButton = Utils.findRequiredViewAsType(source, R.id.done, "field 'doneButton'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        LoginUpdateGenderEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before nulling the fields makes a second unbind throw
        // IllegalStateException. The parent's fields are cleared last by super.unbind.
        this.target = null;

        target.mTitleNick = null;
        target.doneButton = null;

        super.unbind();
    }
}
