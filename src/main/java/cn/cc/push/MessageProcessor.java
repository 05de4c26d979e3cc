/*
 * Contract for components that receive PushMessage instances together with a source string.
 */
package cn.cc.push;

import java.util.Map;

public interface MessageProcessor {
    void dispatch(PushMessage data, String from);

    boolean handleExtras(Map<String, Object> extras);

    boolean isEnabled();
}
