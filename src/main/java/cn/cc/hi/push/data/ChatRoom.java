package cn.cc.hi.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A chat room (session type 8) and the mask under which the signed-in member talks in it. Passed
 * inside an XSession, so it is Parcelable; stored as JSON by PushSessionHelper.
 */
public class ChatRoom implements Parcelable {
    @SerializedName("room_id")
    public long room_id;
    @SerializedName("room_type")
    public int room_type;
    @SerializedName("room_name")
    public String room_name;
    @SerializedName("room_mask")
    public ChatUser room_mask;

    public ChatRoom() {
    }

    protected ChatRoom(Parcel in) {
        room_id = in.readLong();
        room_type = in.readInt();
        room_name = in.readString();
        room_mask = in.readParcelable(ChatUser.class.getClassLoader());
    }

    public static final Creator<ChatRoom> CREATOR = new Creator<ChatRoom>() {
        @Override
        public ChatRoom createFromParcel(Parcel in) {
            return new ChatRoom(in);
        }

        @Override
        public ChatRoom[] newArray(int size) {
            return new ChatRoom[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(room_id);
        dest.writeInt(room_type);
        dest.writeString(room_name);
        dest.writeParcelable(room_mask, flags);
    }
}
