/*
 * Holds only the action string for this bridge message; it carries no data fields.
 */
package cn.cc.jsbridge.message;

/**
 * 绑定支付宝
 */
public class BindAliPayMessage {

    public static final String ACTION = "bindAliPay";

}
