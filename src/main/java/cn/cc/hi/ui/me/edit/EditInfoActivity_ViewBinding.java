/*
 * Wires the edit-profile screen's views into an EditInfoActivity and tears that wiring down again.
 * The constructor looks up each view by id in the given source view and stores it on the
 * activity's fields. For the avatar, avatar hint, female, male and save views it also installs a
 * debouncing click listener that forwards to the activity's single onClick. Those five clickable
 * views are kept in this object's own fields, so unbind can detach their listeners after clearing
 * the activity's fields. unbind must be called at most once per binding.
 */
package cn.cc.hi.ui.me.edit;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;

import cn.cc.hi.R;
import cn.cc.hi.widget.toolbar.CommonNavBar;

public class EditInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here marks the binding as already
     * released.
     */
    private EditInfoActivity target;

    /**
     * Kept only so unbind can remove the click listener; the activity also holds this same view as
     * avatar.
     */
    private View avatarView;
    private View femaleView;
    private View maleView;
    private View saveView;
    private View avatarHintView;

    public EditInfoActivity_ViewBinding(EditInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mNavbar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNavbar'", CommonNavBar.class);
        // findRequiredView throws if the id is missing from source; the quoted text names the
        // field and method for that error message.
        view = Utils.findRequiredView(source, R.id.edit_profile_avatar, "field 'avatar' and method 'onClick'");
        target.avatar = Utils.castView(view, R.id.edit_profile_avatar, "field 'avatar'", ImageView.class);
        avatarView = view;
        // The debouncing listener drops a click that arrives before an earlier debounced click has
        // been handled, so a double tap does not call onClick twice. Every listener here passes
        // the clicked view, which lets onClick tell the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitleBirth = Utils.findRequiredViewAsType(source, R.id.title_birth, "field 'mTitleBirth'", AppCompatTextView.class);
        target.birthday = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birthday'", AppCompatTextView.class);
        target.mTitleGender = Utils.findRequiredViewAsType(source, R.id.title_gender, "field 'mTitleGender'", AppCompatTextView.class);
        target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", AppCompatEditText.class);
        target.nick_size = Utils.findRequiredViewAsType(source, R.id.nick_size, "field 'nick_size'", AppCompatTextView.class);
        target.mSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'mSign'", AppCompatEditText.class);
        target.sign_size = Utils.findRequiredViewAsType(source, R.id.sign_size, "field 'sign_size'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.edit_profile_female, "field 'mFemale' and method 'onClick'");
        target.mFemale = Utils.castView(view, R.id.edit_profile_female, "field 'mFemale'", AppCompatTextView.class);
        femaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_profile_male, "field 'mMale' and method 'onClick'");
        target.mMale = Utils.castView(view, R.id.edit_profile_male, "field 'mMale'", AppCompatTextView.class);
        maleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rootView = Utils.findRequiredView(source, R.id.edit_profile_root, "field 'rootView'");
        view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onClick'");
        target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", AppCompatTextView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.sign_layout = Utils.findRequiredViewAsType(source, R.id.sign_layout, "field 'sign_layout'", ConstraintLayout.class);
        target.sign_title = Utils.findRequiredViewAsType(source, R.id.sign_title, "field 'sign_title'", AppCompatTextView.class);
        // Bound for its click only: the activity has no field for the avatar hint, so nothing is
        // cast or stored on target.
        view = Utils.findRequiredView(source, R.id.edit_profile_avatar_hint, "method 'onClick'");
        avatarHintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditInfoActivity target = this.target;
        // A second unbind fails fast here instead of dereferencing the already nulled view fields
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavbar = null;
        target.avatar = null;
        target.mTitleBirth = null;
        target.birthday = null;
        target.mTitleGender = null;
        target.mNick = null;
        target.nick_size = null;
        target.mSign = null;
        target.sign_size = null;
        target.mFemale = null;
        target.mMale = null;
        target.rootView = null;
        target.mSave = null;
        target.sign_layout = null;
        target.sign_title = null;

        // Listeners are removed before the references are dropped, so these views no longer hold
        // listeners that capture the released activity.
        avatarView.setOnClickListener(null);
        avatarView = null;
        femaleView.setOnClickListener(null);
        femaleView = null;
        maleView.setOnClickListener(null);
        maleView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        avatarHintView.setOnClickListener(null);
        avatarHintView = null;
    }
}
