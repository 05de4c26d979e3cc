/*
 * Holds one row of the contact list: a contact entry (type 2), an initials heading (type 3), or a
 * row whose type is passed in directly.
 */
package cn.cc.hi.ui.contact;

import cn.cc.hi.data.member.MemberInfoBean;

public class ContactItem {

    public int type;
    public MemberInfoBean member;
    public ContactInfo contact;
    public String initials;

    public ContactItem(ContactInfo contact) {
        this.contact = contact;
        this.type = 2;
    }

    public ContactItem(String initials) {
        this.initials = initials;
        this.type = 3;
    }

    public ContactItem(int type) {
        this.type = type;
    }
}
