/*
 * Base for every contact-list row holder, so the adapter can bind any row type through bindItem.
 */
package cn.cc.hi.ui.contact.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.ui.contact.ContactItem;

public  abstract class ContactBaseHolder extends RecyclerView.ViewHolder {

    public ContactBaseHolder(View view) {
        super(view);
    }

    public abstract void bindItem(ContactItem item);
}
