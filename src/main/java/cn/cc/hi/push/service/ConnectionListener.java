/*
 * Lets a push connection thread report a connected Route or a disconnect.
 */
package cn.cc.hi.push.service;

public interface ConnectionListener {
    void onDisconnected();
    void onConnected(Route route);
}
