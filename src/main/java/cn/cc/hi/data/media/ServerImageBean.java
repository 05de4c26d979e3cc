package cn.cc.hi.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image as the server describes it: id, size, format ("gif", ...), video flags and the urls
 * of its renditions.
 */
public class ServerImageBean implements Parcelable, Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("w")
    public int width;

    @SerializedName("h")
    public int height;

    @SerializedName("fmt")
    public String fmt;

    /** Non-zero when the image is the cover of a video. */
    @SerializedName("video")
    public int videoStatus;

    /** Id of the MP4 a GIF was converted to; 0 when there is none. */
    @SerializedName("mp4id")
    public long mp4Id;

    @SerializedName("urls")
    public ImageDataList imageDataList;

    public ServerImageBean() {
    }

    /**
     * Read in the order writeToParcel writes.
     */
    protected ServerImageBean(Parcel in) {
        id = in.readString();
        width = in.readInt();
        height = in.readInt();
        fmt = in.readString();
        videoStatus = in.readInt();
        mp4Id = in.readLong();
        imageDataList = in.readParcelable(ImageDataList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(fmt);
        dest.writeInt(videoStatus);
        dest.writeLong(mp4Id);
        dest.writeParcelable(imageDataList, flags);
    }

    public boolean imageIsGif() {
        return "gif".equalsIgnoreCase(fmt);
    }

    /** A GIF that the server also offers as an MP4. */
    public boolean imageIsGifMp4() {
        return imageIsGif() && mp4Id != 0;
    }

    public boolean imageIsVideo() {
        return videoStatus != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServerImageBean> CREATOR = new Creator<ServerImageBean>() {
        @Override
        public ServerImageBean createFromParcel(Parcel in) {
            return new ServerImageBean(in);
        }

        @Override
        public ServerImageBean[] newArray(int size) {
            return new ServerImageBean[size];
        }
    };
}
