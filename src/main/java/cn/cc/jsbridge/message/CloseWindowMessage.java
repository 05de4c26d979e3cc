/*
 * Holds only an action string and carries no payload fields.
 */
package cn.cc.jsbridge.message;

/**
 * 结束当前窗口
 */
public class CloseWindowMessage {

    public static final String ACTION = "closeWindow";

}
