/*
 * A probe job that is given its URL first and then started.
 */
package cn.cc.hi.util.cndprobe.callback;

public interface ProbeTask {
    void start();

    void setUrl(String url);
}
