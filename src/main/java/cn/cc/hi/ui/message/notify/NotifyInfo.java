/*
 * Holds the data for one chat notification: id, session name, latest message text, message count
 * and icon bitmap, plus flag and text fields with preset defaults. It is a mutable bean with
 * accessors and a toString summary.
 */
package cn.cc.hi.ui.message.notify;

import android.graphics.Bitmap;

public class NotifyInfo {
    private int notifyId;
    private String sessionName;
    private String lastMessage;
    /**
     * A new instance reports one message until setMsgCount changes it.
     */
    private int msgCount = 1;
    private Bitmap icon;
    private boolean checked = false;
    private boolean enabled = true;
    private String draft = "";
    private String tag = "";

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // The summary covers only id, session name, last message and count. It leaves out the
        // icon, flags, draft and tag, and a null name or message prints as the word null.
        return "NotifyInfo{" +
                "notifyId='" + notifyId + '\'' +
                ", sessionName='" + sessionName + '\'' +
                ", lastMessage='" + lastMessage + '\'' +
                ", msgCount=" + msgCount +
                '}';
    }
}
