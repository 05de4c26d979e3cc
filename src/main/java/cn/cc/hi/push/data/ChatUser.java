/*
 * Holds one chat participant's profile and lets it be passed between Android components as a
 * Parcelable. Gson fills the fields from the JSON keys named in the annotations. The parcel
 * constructor has to read the fields in the same order that writeToParcel writes them.
 */
package cn.cc.hi.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cc.hi.live.net.data.Medal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatUser implements Parcelable {
    @SerializedName("uid")
    public long id;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("gender")
    public int gender;
    @SerializedName("name")
    public String name;
    @SerializedName("official")
    public int official;
    @SerializedName("epaulet_list")
    public List<Medal> medals;

    public static final int OFFICIAL_USER = 1;

    public ChatUser() {

    }

    /**
     * Reads id, avatar, gender, name, official and medals in that order. Reordering these reads
     * without the same change in writeToParcel makes every later read pick up the wrong value.
     */
    protected ChatUser(Parcel in) {
        id = in.readLong();
        avatar = in.readString();
        gender = in.readInt();
        name = in.readString();
        official = in.readInt();
        medals = in.createTypedArrayList(Medal.CREATOR);
    }

    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            return new ChatUser(in);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(avatar);
        parcel.writeInt(gender);
        parcel.writeString(name);
        parcel.writeInt(official);
        // Paired with createTypedArrayList(Medal.CREATOR) in the parcel constructor, so Medal has
        // to be Parcelable with a matching CREATOR.
        parcel.writeTypedList(medals);
    }

    @Override
    public String toString() {
        return "ChatUser{" +
                "id=" + id +
                ", avatar=" + avatar +
                ", gender=" + gender +
                ", name='" + name + '\'' +
                ", official=" + official +
                ", medals=" + medals +
                '}';
    }

    /**
     * True only when official equals 1. A value of 0 left by a missing JSON key, or any other
     * number, counts as not official.
     */
    public boolean isOfficaUser() {
        return official == OFFICIAL_USER;
    }
}
