package cn.cc.hi.data.media;

import com.google.gson.annotations.SerializedName;

/**
 * A media file on the device picked for upload. type: 1 video, 2 image, 3 audio.
 */
public class LocalMedia {

    @SerializedName("mediaID")
    public int mediaID;

    @SerializedName("path")
    public String path;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("type")
    public int type;

    /** Length of a video or audio, in seconds. */
    @SerializedName("duration")
    public long duration;
}
