/*
 * Holds one notification list item: its text, badge count, type and unread flag. Only the
 * constructor sets these, and the fields stay public.
 */
package cn.cc.hi.ui.message.notifypager.model;

import android.text.TextUtils;

/**
 * 不同的item实体
 */
public class NotifyHeader {

    public String content;
    public int badgeCount;
    public int type;
    // 是否有未读
    public boolean unread = false;

    public NotifyHeader(String content, int type, boolean unread) {
        // TextUtils.isEmpty treats null as empty, so a null content is stored as "" instead of
        // null.
        this.content = TextUtils.isEmpty(content) ? "" : content;
        this.type = type;
        this.unread = unread;
    }
}
