/*
 * Image-share request with an image URL and a platform string, read by Gson from img_url and
 * platform and able to travel through a Parcel.
 */
package cn.cc.jsbridge.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 分享图片到其他平台
 */
public class ShareImageMessage implements Parcelable {

    public static final String ACTION = "shareImage";

    @SerializedName(value = "img_url")
    public String imgUrl;

    @SerializedName(value = "platform")
    public String platform;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // imgUrl is written before platform and the Parcel constructor reads them in that order;
        // swapping either side swaps the two values.
        dest.writeString(this.imgUrl);
        dest.writeString(this.platform);
    }

    public ShareImageMessage() {
    }

    protected ShareImageMessage(Parcel in) {
        this.imgUrl = in.readString();
        this.platform = in.readString();
    }

    public static final Creator<ShareImageMessage> CREATOR = new Creator<ShareImageMessage>() {
        @Override
        public ShareImageMessage createFromParcel(Parcel source) {
            return new ShareImageMessage(source);
        }

        @Override
        public ShareImageMessage[] newArray(int size) {
            return new ShareImageMessage[size];
        }
    };
}
