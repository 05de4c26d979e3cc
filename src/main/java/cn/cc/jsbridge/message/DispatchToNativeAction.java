/*
 * Holds the bridge action name used to dispatch a message to native code.
 */
package cn.cc.jsbridge.message;

public class DispatchToNativeAction {
    public static final String DISPATCH_TO_NATIVE = "dispatchToNative";
}
