/*
 * Share request decoded by Gson from the keys named on each field and passed between components as
 * a Parcelable. Its Parcel constructor is private and reached only through CREATOR, which rebuilds
 * the fields in the order writeToParcel wrote them.
 */
package cn.cc.jsbridge.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 分享请求
 */
public class JsShareRequest implements Parcelable {

    public static final String ACTION = "shareWithType";

    @SerializedName(value = "img_url")
    public String imgUrl;

    @SerializedName(value = "target_url")
    public String targetUrl;

    @SerializedName(value = "content")
    public String content;

    /**
     * targetWay and type stay 0 when their keys are missing from the JSON.
     */
    @SerializedName(value = "target_way")
    public int targetWay;
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "link")
    public String link;
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "share_url")
    public String shareUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is imgUrl, targetUrl, content, targetWay, type, link, url, shareUrl; a reordered
        // or skipped write shifts every later read in the private constructor.
        dest.writeString(this.imgUrl);
        dest.writeString(this.targetUrl);
        dest.writeString(this.content);
        dest.writeInt(this.targetWay);
        dest.writeInt(this.type);
        dest.writeString(this.link);
        dest.writeString(this.url);
        dest.writeString(this.shareUrl);
    }

    public JsShareRequest() {
    }

    /**
     * Being private, a Parcel can only become a request through CREATOR.
     */
    private JsShareRequest(Parcel in) {
        this.imgUrl = in.readString();
        this.targetUrl = in.readString();
        this.content = in.readString();
        this.targetWay = in.readInt();
        this.type = in.readInt();
        this.link = in.readString();
        this.url = in.readString();
        this.shareUrl = in.readString();
    }

    public static final Creator<JsShareRequest> CREATOR = new Creator<JsShareRequest>() {
        @Override
        public JsShareRequest createFromParcel(Parcel source) {
            return new JsShareRequest(source);
        }

        @Override
        public JsShareRequest[] newArray(int size) {
            return new JsShareRequest[size];
        }
    };
}
