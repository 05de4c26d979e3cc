/*
 * Carries the content and image url of a share request read by Gson. It adds a check for non-empty
 * text and can be passed between Android components as a Parcelable.
 */
package cn.cc.jsbridge.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShareParams implements Parcelable {
    public static final String SHARE = "share";

    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "img_url")
    public String imgUrl;

    public ShareParams() {
    }

    /**
     * Reads imgUrl before content to match writeToParcel, which is the reverse of the order the
     * fields are declared in.
     */
    protected ShareParams(Parcel in) {
        this.imgUrl = in.readString();
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only when content is neither null nor empty. For example, "" gives false, while " "
     * gives true because whitespace is not trimmed.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
