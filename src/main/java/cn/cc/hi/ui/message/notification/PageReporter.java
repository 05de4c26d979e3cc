/*
 * Static page-show and page-exit reporting hooks, with page name constants for profile, push and
 * chat list; every method body is empty, so calls have no effect.
 */
package cn.cc.hi.ui.message.notification;

/**
 * 页面
 *
 */
public class PageReporter {
    public static String profilePage = "profile";
    public static String pushPage = "push";
    public static String chatListPage = "chat_list";

    public static void reportProfileShow() {
    }

    public static void reportPushShow() {
    }

    public static void reportPageShow(String page) {


    }

    public static void reportChatListShow() {

    }

    public static void reportPageExit() {

    }

}
