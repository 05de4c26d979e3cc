/*
 * Carries a room name, a start and end time as longs, and an int level; the constructor copies all
 * four unchanged and applies no range check.
 */
package cn.cc.hi.live.ui.event;

public class RoomMessage {

    public String roomName;
    public long startTime;
    public long endTime;

    public int level;

    public RoomMessage(String roomName, long startTime, long endTime, int level) {
        this.roomName = roomName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.level = level;
    }
}
