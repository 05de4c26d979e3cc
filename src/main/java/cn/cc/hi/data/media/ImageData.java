/*
 * Carries one rendition's url list through Gson under "urls", through Java serialization and
 * through a Parcel, where the list is its only content.
 */
package cn.cc.hi.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One rendition of a server image: its candidate urls, best first.
 */
public class ImageData implements Parcelable, Serializable {

    @SerializedName("urls")
    public List<String> urls;

    public ImageData() {
    }

    protected ImageData(Parcel in) {
        // Reads back the list that writeStringList wrote, as a new ArrayList of strings.
        urls = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(urls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The readParcelable calls in ImageDataList rely on this CREATOR.
     */
    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
