/*
 * Carries the image url for the saveImage action. Gson fills it from the img_url key, and as a
 * Parcelable it can be passed between Android components.
 */
package cn.cc.jsbridge.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SaveImageParams implements Parcelable {
    public static final String SAVE_IMAGE = "saveImage";

    @SerializedName(value = "img_url")
    public String imgUrl;

    public SaveImageParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single field; the Parcel constructor must read fields in this same order.
        dest.writeString(this.imgUrl);
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    protected SaveImageParams(Parcel in) {
        this.imgUrl = in.readString();
    }

    public static final Creator<SaveImageParams> CREATOR = new Creator<SaveImageParams>() {
        @Override
        public SaveImageParams createFromParcel(Parcel source) {
            return new SaveImageParams(source);
        }

        @Override
        public SaveImageParams[] newArray(int size) {
            return new SaveImageParams[size];
        }
    };
}
