/*
 * Wraps a PKSession under the session_pk key.
 */
package cn.cc.hi.live.net.data;

public class PKSessionModel {

    public PKSession session_pk;
}
