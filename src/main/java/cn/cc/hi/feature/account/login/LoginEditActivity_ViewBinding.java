/*
 * Binds LoginEditActivity's title and done views on top of the inherited edit-screen bindings and
 * clears them again on unbind.
 */
package cn.cc.hi.feature.account.login;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.ui.me.edit.EditInfoActivity_ViewBinding;

public class LoginEditActivity_ViewBinding extends EditInfoActivity_ViewBinding {
    private LoginEditActivity target;

    public LoginEditActivity_ViewBinding(LoginEditActivity activity, View view) {
        super(activity, view);
        this.target = activity;
        // Both views are required, so a layout without title_nick or done fails here.
        activity.mTitleNick = Utils.findRequiredViewAsType(view, R.id.title_nick, "field 'mTitleNick'", AppCompatTextView.class);
        activity.doneButton = Utils.findRequiredViewAsType(view, R.id.done, "field 'doneButton'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        LoginEditActivity activity = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mTitleNick = null;
            activity.doneButton = null;
            super.unbind();
        }
    }
}
