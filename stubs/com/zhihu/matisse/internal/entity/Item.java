// Stand-in for the Matisse media picker fork's com.zhihu.matisse.internal.entity.Item (not served by
// any registry): one row of the device's media store.
package com.zhihu.matisse.internal.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

public class Item implements Parcelable {

    /** The id of the extra row that stands for "take a photo". */
    public static final long ITEM_ID_CAPTURE = -1;

    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final int width;
    public final int height;
    public final long duration;
    public final long dateAdded;
    /** Path of a still picture for a video, when one is known. */
    public String videoThumbnail;
    /** Adapter position at which this item was last shown. */
    public int visibleIndex;

    public Item(long id, String mimeType, String path, long size, int width, int height, long duration, long dateAdded) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.dateAdded = dateAdded;
    }

    public static Item valueOf(Cursor cursor) {
        return new Item(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)),
                stringOf(cursor, MediaStore.MediaColumns.MIME_TYPE),
                stringOf(cursor, MediaStore.MediaColumns.DATA),
                longOf(cursor, MediaStore.MediaColumns.SIZE),
                (int) longOf(cursor, MediaStore.MediaColumns.WIDTH),
                (int) longOf(cursor, MediaStore.MediaColumns.HEIGHT),
                longOf(cursor, MediaStore.Video.VideoColumns.DURATION),
                longOf(cursor, MediaStore.MediaColumns.DATE_ADDED));
    }

    private static String stringOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long longOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        return id == other.id && TextUtils.equals(mimeType, other.mimeType) && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        int result = Long.valueOf(id).hashCode();
        result = 31 * result + (mimeType == null ? 0 : mimeType.hashCode());
        result = 31 * result + (path == null ? 0 : path.hashCode());
        return result;
    }

    protected Item(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        dateAdded = in.readLong();
        videoThumbnail = in.readString();
        visibleIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeLong(dateAdded);
        dest.writeString(videoThumbnail);
        dest.writeInt(visibleIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
