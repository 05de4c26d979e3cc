/*
 * Holds the login action name; JsApiChecker reports it as supported.
 */
package cn.cc.jsbridge.message;

public class LoginAction {
    public static final String LOGIN = "login";
}
