package cn.cc.hi.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cc.hi.feature.account.Account;

import com.google.gson.annotations.SerializedName;

/**
 * A chat session: type 1 a one-to-one chat, 5 the official entry, 8 a room chat. x_sid is the
 * other party's id, x_mask the signed-in member as shown in it, x_msg the last message. time is in
 * seconds. Passed to ChatActivity as a Parcelable and stored as JSON by PushSessionHelper.
 */
public class XSession implements Parcelable {
    @SerializedName("session_id")
    public long session_id;
    @SerializedName("session_type")
    public int session_type;
    @SerializedName("sid")
    public long x_sid;
    @SerializedName("room_id")
    public long x_room_id;
    @SerializedName("other")
    public ChatUser x_other;
    @SerializedName("mask")
    public ChatUser x_mask;
    @SerializedName("room")
    public ChatRoom x_room;
    @SerializedName("msg")
    public XMessage x_msg;
    @SerializedName("unread")
    public int unread;
    @SerializedName("weight")
    public int weight;
    @SerializedName("status")
    public int status;
    @SerializedName("time")
    public long time;

    public XSession() {
    }

    /** True when the last message was sent by the signed-in member (or its mask in a room). */
    public boolean isSelfMsg() {
        if (x_msg == null) {
            return false;
        }
        long self = x_mask != null && x_mask.id != 0 ? x_mask.id : Account.INSTANCE.getUserId();
        return x_msg.from == self;
    }

    protected XSession(Parcel in) {
        session_id = in.readLong();
        session_type = in.readInt();
        x_sid = in.readLong();
        x_room_id = in.readLong();
        x_other = in.readParcelable(ChatUser.class.getClassLoader());
        x_mask = in.readParcelable(ChatUser.class.getClassLoader());
        x_room = in.readParcelable(ChatRoom.class.getClassLoader());
        x_msg = in.readParcelable(XMessage.class.getClassLoader());
        unread = in.readInt();
        weight = in.readInt();
        status = in.readInt();
        time = in.readLong();
    }

    public static final Creator<XSession> CREATOR = new Creator<XSession>() {
        @Override
        public XSession createFromParcel(Parcel in) {
            return new XSession(in);
        }

        @Override
        public XSession[] newArray(int size) {
            return new XSession[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(session_id);
        dest.writeInt(session_type);
        dest.writeLong(x_sid);
        dest.writeLong(x_room_id);
        dest.writeParcelable(x_other, flags);
        dest.writeParcelable(x_mask, flags);
        dest.writeParcelable(x_room, flags);
        dest.writeParcelable(x_msg, flags);
        dest.writeInt(unread);
        dest.writeInt(weight);
        dest.writeInt(status);
        dest.writeLong(time);
    }
}
