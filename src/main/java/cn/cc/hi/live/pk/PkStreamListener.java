/*
 * Notifies of a new stream ID; PkController places it in the left tile.
 */
package cn.cc.hi.live.pk;

public interface PkStreamListener {

    void onStreamAdded(String streamId);
}
