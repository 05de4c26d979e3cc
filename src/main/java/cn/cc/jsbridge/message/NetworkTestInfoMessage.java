/*
 * Reports one availability flag; with no key annotation, Gson reads it from the key available.
 */
package cn.cc.jsbridge.message;

public class NetworkTestInfoMessage {
    public static final String ACTION = "networkTestInfo";

    /**
     * 是否可用
     */
    public boolean available;
}
