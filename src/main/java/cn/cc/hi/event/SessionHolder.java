/*
 * Wraps one XSession reference; the constructor overwrites the null initializer.
 */
package cn.cc.hi.event;

import cn.cc.hi.push.data.XSession;

public class SessionHolder {
    /**
     * The null initializer is always replaced by the constructor argument, which may itself be
     * null.
     */
    public XSession session = null;

    public SessionHolder(XSession src){
        this.session = src;
    }
}
