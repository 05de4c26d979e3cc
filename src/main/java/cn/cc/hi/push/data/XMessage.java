package cn.cc.hi.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The last message of a chat session, as shown in the session list. msg_type 1 is text, 2 an
 * image (content is JSON with "fmt"), 3 a voice note; the other kinds carry JSON with a "msg" text.
 */
public class XMessage implements Parcelable {
    @SerializedName("msg_id")
    public long msg_id;
    @SerializedName("from")
    public long from;
    @SerializedName("msg_type")
    public int msg_type;
    @SerializedName("content")
    public String content;
    @SerializedName("time")
    public long time;

    /** Kinds the chat screen can draw: text, image, voice, link and user card. */
    public static boolean isSupport(int msgType) {
        return msgType >= 1 && msgType <= 5;
    }

    public XMessage() {
    }

    /**
     * Takes the last row of a chat list: thumbnail is the message id, owner its time in seconds, id
     * the sender, title the content and vote the message type.
     */
    public void update(NotifyData data) {
        msg_id = data.thumbnail;
        time = data.owner;
        from = data.id;
        content = data.title;
        msg_type = data.vote;
    }

    protected XMessage(Parcel in) {
        msg_id = in.readLong();
        from = in.readLong();
        msg_type = in.readInt();
        content = in.readString();
        time = in.readLong();
    }

    public static final Creator<XMessage> CREATOR = new Creator<XMessage>() {
        @Override
        public XMessage createFromParcel(Parcel in) {
            return new XMessage(in);
        }

        @Override
        public XMessage[] newArray(int size) {
            return new XMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msg_id);
        dest.writeLong(from);
        dest.writeInt(msg_type);
        dest.writeString(content);
        dest.writeLong(time);
    }
}
