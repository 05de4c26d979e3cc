/*
 * Holds an error code and message passed from ApiSubscriber to its onError hook.
 */
package cn.cc.hi.live.net;

public class ErrorInfo {
  public int code;
  public String message;
}
