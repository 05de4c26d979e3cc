/*
 * Link-share request with link, title, description, cover image URL and platform, all strings,
 * decoded by Gson and passed as a Parcelable. writeToParcel and the Parcel constructor must list
 * the five fields in the same order, because a Parcel stores values by position, not by name.
 */
package cn.cc.jsbridge.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 分享链接到其他平台
 */
public class ShareLinkMessage implements Parcelable {

    public static final String ACTION = "shareLink";

    /**
     * 分享链接
     */
    @SerializedName(value = "link")
    public String link;

    /**
     * 分享标题
     */
    @SerializedName(value = "title")
    public String title;

    /**
     * 分享描述
     */
    @SerializedName(value = "desc")
    public String desc;

    /**
     * 分享封面
     */
    @SerializedName(value = "img_url")
    public String imgUrl;

    /**
     * 分享平台
     */
    @SerializedName(value = "platform")
    public String platform;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is link, title, desc, imgUrl, platform; any new field must go at the same position
        // in both lists.
        dest.writeString(this.link);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.imgUrl);
        dest.writeString(this.platform);
    }

    public ShareLinkMessage() {
    }

    /**
     * A field written as null reads back as null here.
     */
    protected ShareLinkMessage(Parcel in) {
        this.link = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.imgUrl = in.readString();
        this.platform = in.readString();
    }

    public static final Creator<ShareLinkMessage> CREATOR = new Creator<ShareLinkMessage>() {
        @Override
        public ShareLinkMessage createFromParcel(Parcel source) {
            return new ShareLinkMessage(source);
        }

        @Override
        public ShareLinkMessage[] newArray(int size) {
            return new ShareLinkMessage[size];
        }
    };
}
