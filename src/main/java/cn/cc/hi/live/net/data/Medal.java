/*
 * Medal badge that Gson binds from type, name and url_img_day; it can pass between Android
 * components as a Parcelable or a Serializable.
 */
package cn.cc.hi.live.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 勋章数据模型
 */
public class Medal implements Parcelable, Serializable {

    @SerializedName(value = "type")
    public int type;

    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "url_img_day")
    public String url;

    /**
     * Reads type, name and url in the same order writeToParcel writes them; reordering either side
     * misreads every later field.
     */
    protected Medal(Parcel in) {
        type = in.readInt();
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<Medal> CREATOR = new Creator<Medal>() {
        @Override
        public Medal createFromParcel(Parcel in) {
            return new Medal(in);
        }

        @Override
        public Medal[] newArray(int size) {
            return new Medal[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
        parcel.writeString(this.url);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * 勋章类型：1001（日榜勋章）
     * 1002（周榜勋章）
     * 1003（月榜勋章）
     * 2001（官方）
     */
    public @interface MedalType {
        /**
         * Constant values for the type field; annotation members are implicitly public static
         * final.
         */
        int TYPE_RANK_DAILY = 1001;
        int TYPE_RANK_WEEKLY = 1002;
        int TYPE_RANK_MONTHLY = 1003;
        int TYPE_OFFICIAL = 2001;
    }
}
