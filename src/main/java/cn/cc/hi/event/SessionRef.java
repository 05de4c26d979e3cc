/*
 * Pairs an int session ID with an XSession. instanceCount is static, so all instances share it,
 * and the constructor does not update it.
 */
package cn.cc.hi.event;

import cn.cc.hi.push.data.XSession;

public class SessionRef {
    public int sessionId;
    public XSession session;
    public static int instanceCount = 1;
    public SessionRef(int sessionId, XSession session) {
        this.sessionId = sessionId;
        this.session = session;
    }
    public XSession getSession() {
        return session;
    }
}
