/*
 * Carries a push session, a random value and a from-notify flag as Gson JSON, as a Serializable or
 * through a Parcel. The private constructor and writeToParcel must keep the same field order,
 * session, then random, then the flag as one byte, or reading back will mix up the fields.
 */
package cn.cc.hi.json.notify;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cc.hi.push.data.XSession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotifySessionJson implements Parcelable, Serializable {
    @SerializedName(value = "session")
    public XSession session;
    @SerializedName(value = "random")
    public int random;
    @SerializedName(value = "from_notify")
    public boolean fromNotify;

    public NotifySessionJson() {
    }
    // Parcelling part
    private NotifySessionJson(Parcel in) {
        session = in.readParcelable(XSession.class.getClassLoader());
        random = in.readInt();
        // The flag travels as a byte written as 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        fromNotify = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<NotifySessionJson> CREATOR = new Parcelable.Creator<NotifySessionJson>() {
        @Override
        public NotifySessionJson createFromParcel(Parcel in) {
            return new NotifySessionJson(in);
        }

        @Override
        public NotifySessionJson[] newArray(int size) {
            return new NotifySessionJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // session is written as a nested Parcelable, which is why the reading side passes
        // XSession's class loader.
        dest.writeParcelable(session, flags);
        dest.writeInt(random);
        dest.writeByte((byte) (fromNotify ? 1 : 0));
    }
}
