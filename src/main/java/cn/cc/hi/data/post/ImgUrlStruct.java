/*
 * Holds two versions of one image, a low-aspect copy and the original. Each is a UrlStruct with a
 * size and a list of URLs, read from JSON and passed through Parcels.
 */
package cn.cc.hi.data.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImgUrlStruct implements Parcelable, Serializable {

    @SerializedName("aspect_low")
    public UrlStruct aspectLow;

    @SerializedName("origin")
    public UrlStruct origin;

    public ImgUrlStruct() {
    }

    /**
     * Reads aspectLow before origin, matching writeToParcel. Either one can be null, since
     * writeParcelable records a null and readParcelable returns it.
     */
    protected ImgUrlStruct(Parcel in) {
        aspectLow = in.readParcelable(UrlStruct.class.getClassLoader());
        origin = in.readParcelable(UrlStruct.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(aspectLow, flags);
        dest.writeParcelable(origin, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImgUrlStruct> CREATOR = new Creator<ImgUrlStruct>() {
        @Override
        public ImgUrlStruct createFromParcel(Parcel in) {
            return new ImgUrlStruct(in);
        }

        @Override
        public ImgUrlStruct[] newArray(int size) {
            return new ImgUrlStruct[size];
        }
    };
}
