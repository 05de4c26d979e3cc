/*
 * Wraps one url string read from the url JSON key and parcels it as that single string. isValid
 * reports whether the url holds any characters, treating null and empty alike.
 */
package cn.cc.hi.data.member;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tiara implements Parcelable, Serializable {
    @SerializedName("url")
    public String url;

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Reads back the one string that writeToParcel writes, which may be null.
     */
    protected Tiara(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tiara> CREATOR = new Creator<Tiara>() {
        @Override
        public Tiara createFromParcel(Parcel in) {
            return new Tiara(in);
        }

        @Override
        public Tiara[] newArray(int size) {
            return new Tiara[size];
        }
    };
    
}
