/*
 * Parcelable value describing a web page request: a title and target plus id, cover and an
 * optional extras bundle. It is built with of or a constructor, checked with hasTarget, and
 * written to and rebuilt from a Parcel field by field.
 */
package cn.cc.jsbridge;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WebRequest implements Parcelable {
    public long id;
    public String title;
    public String target;
    public long cover;
    public Bundle extras;

    public static WebRequest of(String title, String target) {
        return new WebRequest(title, target);
    }

    public boolean hasTarget() {
        // A null or empty target both count as no target.
        return !TextUtils.isEmpty(target);
    }

    public WebRequest() {
    }

    public WebRequest(String title, String target) {
        this.title = title;
        this.target = target;
    }

    @Override
    public String toString() {
        // Extras are left out of this string.
        return "WebRequest{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", target='" + target + '\'' +
                ", cover='" + cover +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, title, target, cover, extras; the Parcel constructor reads
        // them in the same order, so both must change together.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.target);
        dest.writeLong(this.cover);
        dest.writeBundle(this.extras);
    }

    protected WebRequest(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.target = in.readString();
        this.cover = in.readLong();
        this.extras = in.readBundle();
    }

    public static final Creator<WebRequest> CREATOR = new Creator<WebRequest>() {
        @Override
        public WebRequest createFromParcel(Parcel source) {
            return new WebRequest(source);
        }

        @Override
        public WebRequest[] newArray(int size) {
            return new WebRequest[size];
        }
    };
}
