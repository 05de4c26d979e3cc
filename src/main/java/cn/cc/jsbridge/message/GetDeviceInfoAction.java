/*
 * Holds the device info action name; JsApiChecker lists the same string as supported.
 */
package cn.cc.jsbridge.message;

public class GetDeviceInfoAction {
    public static final String GET_DEVICE_INFO = "getDeviceInfo";
}
