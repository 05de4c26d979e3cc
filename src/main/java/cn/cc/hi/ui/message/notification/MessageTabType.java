/*
 * Picks the message tab display type: guest accounts get guestTabType (1) and everyone else gets
 * memberTabType (0), so getTabType never returns defaultTabType (2).
 */
package cn.cc.hi.ui.message.notification;

import cn.cc.hi.feature.account.Account;

/**
 * 消息tab显示类型
 */
public class MessageTabType {
    public static int guestTabType = 1;
    public static int memberTabType = 0;

    public static int defaultTabType = 2;

    public static synchronized int getTabType(){
        int tabType = memberTabType;
        // 是否是游客登录
        if (Account.INSTANCE.isGuest()){
            tabType = guestTabType;
        }
        return tabType;
    }

}
