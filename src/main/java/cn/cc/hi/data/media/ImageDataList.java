/*
 * Groups six optional renditions of one server image, each an ImageData under its own JSON key,
 * and moves them through a Parcel field by field in a fixed order.
 */
package cn.cc.hi.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The renditions of one server image; any of them may be missing.
 */
public class ImageDataList implements Parcelable, Serializable {

    @SerializedName("aspect_360")
    public ImageData aspect360;

    @SerializedName("aspect_540")
    public ImageData aspect540;

    @SerializedName("origin")
    public ImageData origin;

    @SerializedName("origin_webp")
    public ImageData originWebp;

    /** A GIF converted to MP4. */
    @SerializedName("gif_mp4")
    public ImageData gifMp4;

    @SerializedName("share")
    public ImageData share;

    public ImageDataList() {
    }

    /**
     * Read in the order writeToParcel writes.
     */
    protected ImageDataList(Parcel in) {
        // ImageData's class loader lets readParcelable find ImageData.CREATOR; a rendition that
        // was null when written reads back as null.
        aspect360 = in.readParcelable(ImageData.class.getClassLoader());
        aspect540 = in.readParcelable(ImageData.class.getClassLoader());
        origin = in.readParcelable(ImageData.class.getClassLoader());
        originWebp = in.readParcelable(ImageData.class.getClassLoader());
        gifMp4 = in.readParcelable(ImageData.class.getClassLoader());
        share = in.readParcelable(ImageData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly; a field
        // added or moved on one side only would shift every later rendition into the wrong field.
        dest.writeParcelable(aspect360, flags);
        dest.writeParcelable(aspect540, flags);
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(originWebp, flags);
        dest.writeParcelable(gifMp4, flags);
        dest.writeParcelable(share, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by readParcelable in ServerImageBean to rebuild this object.
     */
    public static final Creator<ImageDataList> CREATOR = new Creator<ImageDataList>() {
        @Override
        public ImageDataList createFromParcel(Parcel in) {
            return new ImageDataList(in);
        }

        @Override
        public ImageDataList[] newArray(int size) {
            return new ImageDataList[size];
        }
    };
}
