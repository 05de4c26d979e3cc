/*
 * Holds the bridge action name for binding a phone number, as a constant.
 */
package cn.cc.jsbridge.message;

public class BindPhoneNumberAction {
    public static final String BIND_PHONE_NUMBER = "bindPhoneNumber";
}
