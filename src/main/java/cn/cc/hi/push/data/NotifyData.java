/*
 * Plain data holder for a notification's ids, counters, text, URL and image path, with public
 * fields and no behaviour.
 */
package cn.cc.hi.push.data;

import com.google.gson.annotations.SerializedName;

public class NotifyData {
    public long id;
    public long owner;
    public long thumbnail;
    public String nickname;
    public String title;
    public String brief;
    public long pid;

    public int danmaku;
    public int review;
    public int vote;
    public int like;

    public String content;
    public String url;
    public String imagePath;

    /**
     * Non-static inner class, so each Segment is tied to an enclosing NotifyData. It reads the
     * JSON keys index, len and link, storing len in length.
     */
    public class Segment {
        @SerializedName("index")
        public int index;
        @SerializedName("len")
        public int length;
        @SerializedName("link")
        public String link;
    }
}
