package cn.cc.hi.data.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A voice clip: on the server its uri and duration in seconds (with the recognized text), while
 * being recorded its local file path.
 */
public class AudioBean implements Serializable {

    /** Local id of a recording: the time it finished, in milliseconds. */
    public long id;

    /** Local file of a recording. */
    public String path;

    @SerializedName("uri")
    public String uri;

    /** Duration in whole seconds. */
    @SerializedName("dur")
    public int dur;

    /** Text recognized from the speech, or null. */
    @SerializedName("text")
    public String text;

    public AudioBean() {
    }

    public AudioBean(long id, int dur, String path) {
        this.id = id;
        this.dur = dur;
        this.path = path;
    }
}
