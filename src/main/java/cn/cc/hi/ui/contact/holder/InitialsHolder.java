/*
 * Section heading row that shows the letter group stored in a ContactItem's initials field, which
 * the type 3 constructor sets.
 */
package cn.cc.hi.ui.contact.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;
import cn.cc.hi.ui.contact.ContactItem;

public class InitialsHolder extends ContactBaseHolder {
    @BindView(R.id.text)
    AppCompatTextView mText;

    public InitialsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(ContactItem item) {
        // Shows nothing useful for items not built with initials, whose field stays null.
        mText.setText(item.initials);
    }
}
