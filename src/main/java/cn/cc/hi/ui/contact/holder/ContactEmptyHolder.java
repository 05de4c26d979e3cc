/*
 * Row shown when there are no contacts; binding sets the empty view's tip text and shows it,
 * ignoring the item's fields.
 */
package cn.cc.hi.ui.contact.holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.contact.ContactItem;
import cn.cc.hi.widget.CustomEmptyView;

public class ContactEmptyHolder extends ContactBaseHolder {
    @BindView(R.id.empty)
    CustomEmptyView mEmpty;

    public ContactEmptyHolder(View itemView) {
        super(itemView);
        // Binds mEmpty here so it is set before bindItem uses it.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(ContactItem item) {
        mEmpty.setDesc(StringResources.getString(R.string.contact_empty_tip));
        mEmpty.show();
    }
}
