/*
 * Holds a timestamp, an integer code and an optional PostDraft target, which stays null when the
 * two-argument constructor is used.
 */
package cn.cc.hi.event;

import cn.cc.hi.draft.model.PostDraft;

public class EventRecord {
    public long timestamp;
    public int code;
    public PostDraft target;
    public EventRecord(long timestamp, int code) {
        this.timestamp = timestamp;
        this.code = code;
    }
    public EventRecord(PostDraft target, long timestamp, int code) {
        this(timestamp, code);
        this.target = target;
    }
}
