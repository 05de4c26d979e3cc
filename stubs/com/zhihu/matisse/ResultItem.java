// Stand-in for the Matisse media picker fork's com.zhihu.matisse.ResultItem (not served by any
// registry): one picked media file as handed back to the caller.
package com.zhihu.matisse;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultItem implements Parcelable {

    public final long id;
    public final String path;
    public final String mimeType;
    public final String videoThumbnail;
    public final int width;
    public final int height;

    public ResultItem(long id, String path, String mimeType, String videoThumbnail, int width, int height) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.videoThumbnail = videoThumbnail;
        this.width = width;
        this.height = height;
    }

    protected ResultItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        mimeType = in.readString();
        videoThumbnail = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeString(videoThumbnail);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultItem> CREATOR = new Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel in) {
            return new ResultItem(in);
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
}
