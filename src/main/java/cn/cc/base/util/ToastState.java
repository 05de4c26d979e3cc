package cn.cc.base.util;

/**
 * Global toast switch, written by the main screen once it is created.
 */
public class ToastState {

    public static boolean enabled = true;
}
