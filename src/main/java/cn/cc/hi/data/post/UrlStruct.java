/*
 * Describes one image rendition: pixel height and width from the h and w keys, and a list of URLs
 * from the urls key, parcelled in that same order.
 */
package cn.cc.hi.data.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UrlStruct implements Parcelable, Serializable {
    @SerializedName("h")
    public int height;
    @SerializedName("w")
    public int width;
    @SerializedName("urls")
    public List<String> urlList;

    public UrlStruct() {
    }


    /**
     * Reads height, then width, then the URL list, matching writeToParcel; a list written as null
     * comes back as null.
     */
    protected UrlStruct(Parcel in) {
        height = in.readInt();
        width = in.readInt();
        urlList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeStringList(urlList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UrlStruct> CREATOR = new Creator<UrlStruct>() {
        @Override
        public UrlStruct createFromParcel(Parcel in) {
            return new UrlStruct(in);
        }

        @Override
        public UrlStruct[] newArray(int size) {
            return new UrlStruct[size];
        }
    };
}
