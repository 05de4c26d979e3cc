/*
 * Holds one push message's data and moves it between Android components as a Parcelable. fromJson
 * builds an instance from a parsed JSON payload, takes title and body from its "aps" object, and
 * keeps the whole payload as content. writeToParcel and the Parcel constructor serialise all
 * eighteen fields in one fixed order, which the two must share exactly, and CREATOR hands each
 * parcel to that constructor.
 */
package cn.cc.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zy.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Parcelable {
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
    public String id;
    public String title;
    public String description;
    public String url;
    public String summary;
    public String imageUrl;
    public boolean notified;
    public int type;
    public float weight;
    public long createTime;
    public long clickTime;
    public long expireTime;
    public JSONObject content;
    public String channel;
    public int background;
    public int priority;
    public int notifyId;
    public boolean passThroughNotify;

    /**
     * Private, so instances come only from fromJson or a Parcel; it sets the same defaults as the
     * Parcel constructor, such as type -1.
     */
    private PushMessage() {
        this.notified = false;
        this.type = -1;
        this.weight = 0.0F;
        this.background = 0;
        this.priority = 0;
        this.passThroughNotify = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one order must be
     * mirrored in the other, or every later field is read from the wrong bytes. The defaults set
     * first are all overwritten by the reads.
     */
    protected PushMessage(Parcel in) {
        this.notified = false;
        this.type = -1;
        this.weight = 0.0F;
        this.background = 0;
        this.priority = 0;
        this.passThroughNotify = false;
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.summary = in.readString();
        this.imageUrl = in.readString();
        // A boolean travels as one byte, and any non-zero byte reads as true.
        this.notified = in.readByte() != 0;
        this.type = in.readInt();
        this.weight = in.readFloat();
        this.createTime = in.readLong();
        this.clickTime = in.readLong();
        this.expireTime = in.readLong();
        // content travels as a JSON string; an empty or null string leaves content null, and
        // malformed JSON is printed and also leaves it null.
        String json = in.readString();

        try {
            if (!TextUtils.isEmpty(json)) {
                this.content = new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.channel = in.readString();
        this.background = in.readInt();
        this.priority = in.readInt();
        this.notifyId = in.readInt();
        this.url = in.readString();
        this.passThroughNotify = in.readByte() != 0;
    }

    /**
     * The from argument becomes channel. Fields the payload does not supply here (summary, weight,
     * clickTime, expireTime, background, priority) keep the constructor defaults.
     */
    public static PushMessage fromJson(JSONObject parsed, String from) {
        PushMessage data = new PushMessage();
        data.id = parsed.optString("id");
        // notify_id is read as a long and cast to int, which keeps only the low 32 bits:
        // 4294967297 becomes 1, and a missing key gives 0.
        data.notifyId = (int) parsed.optLong("notify_id", 0L);
        data.channel = from;
        // optInt returns 0 when type is missing, replacing the constructor's -1 default.
        data.type = parsed.optInt("type");
        JSONObject image = parsed.optJSONObject("image");
        if (image != null) {
            data.imageUrl = image.optString("url");
        }

        // optJSONObject returns null when there is no aps object, and that null is passed straight
        // to AlertPayload.
        cn.cc.push.notification.AlertPayload alert = new cn.cc.push.notification.AlertPayload(parsed.optJSONObject("aps"));
        data.title = alert.title;
        data.description = alert.body;
        // createTime records when this device built the message, not a time taken from the
        // payload.
        data.createTime = System.currentTimeMillis();
        // The whole payload is kept as content, including the keys already copied into fields.
        data.content = parsed;
        data.url = parsed.optString("url");
        data.passThroughNotify = parsed.optBoolean("show_pass_through_notify", false);
        return data;
    }

    @Override
    public String toString() {
        // Only some fields are printed: url, imageUrl, summary, weight, priority, notifyId,
        // expireTime and passThroughNotify are left out.
        return "PushMessage{id='" + this.id + '\'' + ", background=" + this.background + ", channel=" + this
                .channel + "'" + ", title='" + this.title + '\'' + ", description='" + this.description + '\'' + ", isNotified=" + this.notified + ", type=" + this.type + ", content=" + this.content + ", createTime=" + this.createTime + ", clickTime=" + this.clickTime + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.summary);
        parcel.writeString(this.imageUrl);
        parcel.writeByte((byte) (this.notified ? 1 : 0));
        parcel.writeInt(this.type);
        parcel.writeFloat(this.weight);
        parcel.writeLong(this.createTime);
        parcel.writeLong(this.clickTime);
        parcel.writeLong(this.expireTime);
        // content is written as a string so that the Parcel constructor can rebuild it with new
        // JSONObject.
        parcel.writeString(JsonUtil.toJson(this.content));
        parcel.writeString(this.channel);
        parcel.writeInt(this.background);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.notifyId);
        parcel.writeString(this.url);
        parcel.writeByte((byte) (this.passThroughNotify ? 1 : 0));
    }
}
