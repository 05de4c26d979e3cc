/*
 * Holds only the networkTestInfo action string, the same value NetworkTestInfoMessage declares.
 */
package cn.cc.jsbridge.message;

public class NetworkTestActions {

    public static final String ACTION = "networkTestInfo";
}
