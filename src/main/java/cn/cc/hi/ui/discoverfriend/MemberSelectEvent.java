/*
 * Carries the picked member with the caller's index and request code, so an event subscriber can
 * tell which request a selection answers.
 */
package cn.cc.hi.ui.discoverfriend;

import cn.cc.hi.data.member.MemberInfoBean;

public class MemberSelectEvent {

    public int getIndex() {
        return index;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public MemberInfoBean getMember() {
        return member;
    }

    int index;
    int requestCode;
    MemberInfoBean member;

    public MemberSelectEvent(MemberInfoBean member, int index, int requestCode) {
        this.index = index;
        this.requestCode = requestCode;
        this.member = member;
    }
}
