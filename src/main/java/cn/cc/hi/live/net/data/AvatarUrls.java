/*
 * Carries two URL lists for an avatar and can travel through Android Parcels and Java
 * serialization. getAvatarUrl picks one URL to show: the first aspect_low entry, else the first
 * origin entry, else an empty string.
 */
package cn.cc.hi.live.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AvatarUrls implements Parcelable, Serializable {

    @SerializedName(value = "origin")
    public UrlList origin;
    @SerializedName(value = "aspect_low")
    public UrlList aspectLow;

    /**
     * Reads the two lists in the same order writeToParcel writes them; swapping either side would
     * put origin into aspectLow and the other way round.
     */
    protected AvatarUrls(Parcel in) {
        origin = in.readParcelable(UrlList.class.getClassLoader());
        aspectLow = in.readParcelable(UrlList.class.getClassLoader());
    }

    public static final Creator<AvatarUrls> CREATOR = new Creator<AvatarUrls>() {
        @Override
        public AvatarUrls createFromParcel(Parcel in) {
            return new AvatarUrls(in);
        }

        @Override
        public AvatarUrls[] newArray(int size) {
            return new AvatarUrls[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(aspectLow, flags);
    }

    /**
     * Example: aspectLow with no URLs and origin with [a, b] gives a; both null gives an empty
     * string, never null.
     */
    public String getAvatarUrl() {
        if (aspectLow != null && aspectLow.urls != null && aspectLow.urls.size() != 0)
            return aspectLow.urls.get(0);
        if (origin != null && origin.urls != null && origin.urls.size() > 0) {
            return origin.urls.get(0);
        }
        return "";
    }
}
