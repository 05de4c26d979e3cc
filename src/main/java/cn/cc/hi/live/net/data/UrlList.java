/*
 * Wraps a list of URL strings read from the JSON key urls and sends it through a Parcel as a
 * single string list, so the constructor reads back exactly what writeToParcel wrote.
 */
package cn.cc.hi.live.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UrlList implements Parcelable, Serializable {

    @SerializedName("urls")
    public List<String> urls;

    protected UrlList(Parcel in) {
        // Pairs with writeStringList below; a null list written there comes back as null rather
        // than empty.
        urls = in.createStringArrayList();
    }

    public static final Creator<UrlList> CREATOR = new Creator<UrlList>() {
        @Override
        public UrlList createFromParcel(Parcel in) {
            return new UrlList(in);
        }

        @Override
        public UrlList[] newArray(int size) {
            return new UrlList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(urls);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
