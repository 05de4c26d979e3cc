/*
 * Callback for a delete tap on a block list row.
 */
package cn.cc.hi.ui.setting.blocklist.listener;

public interface OnUnblockListener {
    void onUnblock(int position, long sid);
}
