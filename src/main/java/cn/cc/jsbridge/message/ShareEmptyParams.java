/*
 * Holds the request for the share_empty action, which JsApiChecker lists as supported. Gson fills
 * eight string fields from the page's JSON, and the Parcelable methods carry them between Android
 * components in a fixed order.
 */
package cn.cc.jsbridge.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareEmptyParams implements Parcelable {
    public static final String SHARE_EMPTY = "share_empty";

    // 平台
    @SerializedName(value = "platform")
    public String platform;
    // 分享标题
    @SerializedName(value = "title")
    public String title;
    // 分享内容
    @SerializedName(value = "desc")
    public String desc;
    // 图片地址
    @SerializedName(value = "img_url")
    public String imgUrl;
    // 链接地址
    @SerializedName(value = "link")
    public String link;

    @SerializedName(value = "type")
    public String type;

    @SerializedName(value = "dataUrl")
    public String dataUrl;

    @SerializedName(value = "platformList")
    public String platformList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. Parcel strings carry no
        // names, so swapping two writes would silently swap the fields on the other side, for
        // example title arriving as desc.
        dest.writeString(this.platform);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.imgUrl);
        dest.writeString(this.link);
        dest.writeString(this.type);
        dest.writeString(this.dataUrl);
        dest.writeString(this.platformList);
    }

    public ShareEmptyParams() {
    }

    /**
     * Reads the eight strings back in the order writeToParcel wrote them; a null field is written
     * and read back as null.
     */
    protected ShareEmptyParams(Parcel in) {
        this.platform = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.imgUrl = in.readString();
        this.link = in.readString();
        this.type = in.readString();
        this.dataUrl = in.readString();
        this.platformList = in.readString();
    }

    /**
     * Lets the platform rebuild single instances and arrays of this type from a parcel.
     */
    public static final Parcelable.Creator<ShareEmptyParams> CREATOR = new Parcelable.Creator<ShareEmptyParams>() {
        @Override
        public ShareEmptyParams createFromParcel(Parcel source) {
            return new ShareEmptyParams(source);
        }

        @Override
        public ShareEmptyParams[] newArray(int size) {
            return new ShareEmptyParams[size];
        }
    };
}
