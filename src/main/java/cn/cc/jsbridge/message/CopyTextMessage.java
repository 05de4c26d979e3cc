/*
 * Text-copy request that Gson fills from the copy_text key and that can travel through a Parcel as
 * its single string field.
 */
package cn.cc.jsbridge.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CopyTextMessage implements Parcelable {

    public static final String ACTION = "copyText";

    /**
     * The JSON key is copy_text, not the field name; a missing key leaves text null.
     */
    @SerializedName(value = "copy_text")
    public String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This one string is what the Parcel constructor reads back; any new field must be written
        // and read at the same position in both.
        dest.writeString(this.text);
    }

    public CopyTextMessage() {
    }

    protected CopyTextMessage(Parcel in) {
        this.text = in.readString();
    }

    public static final Creator<CopyTextMessage> CREATOR = new Creator<CopyTextMessage>() {
        @Override
        public CopyTextMessage createFromParcel(Parcel source) {
            return new CopyTextMessage(source);
        }

        @Override
        public CopyTextMessage[] newArray(int size) {
            return new CopyTextMessage[size];
        }
    };
}
