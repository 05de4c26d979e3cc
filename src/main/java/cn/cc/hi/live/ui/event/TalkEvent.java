/*
 * Int code plus message; posted on the EventBus when a gift send reports level-up text.
 */
package cn.cc.hi.live.ui.event;

public class TalkEvent {
    public int code;
    public String message;

    public TalkEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
