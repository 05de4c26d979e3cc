/*
 * Represents one top gifter read from JSON and passed between Android components in a Parcel, with
 * the JSON key mid bound to id and epaulet_list to epauletList. The Parcel constructor and
 * writeToParcel must keep the same field order: id, avatar, name, coin, then the medal list.
 */
package cn.cc.hi.live.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopGifter implements Parcelable, Serializable {
    @SerializedName("mid")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("coin")
    public long coin;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("epaulet_list")
    public List<Medal> epauletList;

    /**
     * Reads fields in the exact order writeToParcel writes them; swapping avatar and name on only
     * one side would put each string into the other field.
     */
    protected TopGifter(Parcel in) {
        id = in.readLong();
        avatar = in.readString();
        name = in.readString();
        coin = in.readLong();
        // Rebuilds the medals with Medal.CREATOR to match writeTypedList; a list written as null
        // comes back as null.
        epauletList = in.createTypedArrayList(Medal.CREATOR);
    }

    public static final Creator<TopGifter> CREATOR = new Creator<TopGifter>() {
        @Override
        public TopGifter createFromParcel(Parcel in) {
            return new TopGifter(in);
        }

        @Override
        public TopGifter[] newArray(int size) {
            return new TopGifter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeLong(coin);
        dest.writeTypedList(epauletList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }
}
