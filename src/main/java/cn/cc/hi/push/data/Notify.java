/*
 * Carries one notification record as public fields: numeric ids, counters, text and JSON payloads.
 * A Notify can only be made through Notify.Builder, whose setters each store one value and return
 * the builder for chaining. build copies every builder field into a new Notify through the private
 * constructor. That copy overwrites the field initializers, so any JSON field whose setter was
 * never called ends up null rather than empty.
 */
package cn.cc.hi.push.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notify {
    public long id;
    public int type;
    public int subtype;
    public long pid;
    public long rid;
    public long tid;
    public long vid;
    public long prid;
    public long did;
    public long thumbnail;
    public long owner;
    public long time;
    public int imageType;
    public boolean isRead;

    public String brief;
    public String content;
    public int like;
    public int vote;
    public int review;
    public int danmaku;
    public int share;

    public JSONObject member;
    /**
     * These empty defaults never survive construction. The only constructor replaces them with the
     * builder's values, which stay null unless setMembers, setSrc or setNewInfo was called.
     */
    public JSONArray members = new JSONArray();
    public JSONObject src = new JSONObject();
    public JSONObject newInfo = new JSONObject();

    /**
     * Starts at 1 and is then overwritten from the builder, whose own default is also 1. So
     * newFlag still reads 1 when setNewFlag is never called.
     */
    public int newFlag = 1;
    /**
     * Not copied from the builder, and the builder has no setter for it. A new Notify therefore
     * starts with false here until a caller assigns the field directly.
     */
    public boolean flagged;

    /**
     * Private, so Builder.build is the only way to create an instance. The constructor copies
     * references, not JSON contents. The JSON objects stay shared with the builder and with any
     * other Notify built from it.
     */
    private Notify(Builder builder) {
        id = builder.id;
        type = builder.type;
        subtype = builder.subtype;
        pid = builder.pid;
        rid = builder.rid;
        tid = builder.tid;
        vid = builder.vid;
        prid = builder.prid;
        did = builder.did;

        thumbnail = builder.thumbnail;
        owner = builder.owner;
        time = builder.time;
        imageType = builder.imageType;
        isRead = builder.isRead;

        brief = builder.brief;
        content = builder.content;
        like = builder.like;
        vote = builder.vote;
        review = builder.review;
        danmaku = builder.danmaku;
        share = builder.share;

        // The builder has no setter for member and nothing else assigns its private field, so this
        // copies null.
        member = builder.member;
        members = builder.members;
        src = builder.src;
        newInfo = builder.newInfo;

        newFlag = builder.newFlag;
    }

    /**
     * Prints every field except newFlag and flagged, with newInfo under the label "new". JSON
     * fields use their own toString, and null ones print as the text null.
     */
    @Override
    public String toString() {
        return "Notify{" +
                "id=" + id +
                ", type=" + type +
                ", subtype=" + subtype +
                ", pid=" + pid +
                ", rid=" + rid +
                ", tid=" + tid +
                ", vid=" + vid +
                ", prid=" + prid +
                ", did=" + did +
                ", thumbnail=" + thumbnail +
                ", owner=" + owner +
                ", time=" + time +
                ", imageType=" + imageType +
                ", isRead=" + isRead +
                ", content='" + content + '\'' +
                ", brief='" + brief + '\'' +
                ", like=" + like +
                ", vote=" + vote +
                ", review=" + review +
                ", danmaku=" + danmaku +
                ", share=" + share +
                ", member=" + member +
                ", members=" + members +
                ", src=" + src +
                ", new=" + newInfo +
                '}';
    }

    /**
     * Reusable: each build call makes a fresh Notify from the current values. Later setter calls
     * change only the builder, not primitive or String fields of Notify objects already built.
     */
    public static final class Builder {
        private long id;
        private int type;
        private int subtype;
        private long pid;
        private long rid;
        private long tid;
        private long vid;
        private long prid;
        private long did;
        private long thumbnail;
        private long owner;
        private long time;
        private int imageType;
        private boolean isRead;

        private String brief;
        private String content;
        private int like;
        private int vote;
        private int review;
        private int danmaku;
        private int share;

        private JSONObject member;
        private JSONArray members;
        private JSONObject src;
        private JSONObject newInfo;

        private int newFlag = 1;

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSubtype(int subtype) {
            this.subtype = subtype;
            return this;
        }

        public Builder setPid(long pid) {
            this.pid = pid;
            return this;
        }

        public Builder setRid(long rid) {
            this.rid = rid;
            return this;
        }

        public Builder setThumbnail(long thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setOwner(long owner) {
            this.owner = owner;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setImageType(int imageType) {
            this.imageType = imageType;
            return this;
        }

        /**
         * The only setter whose name differs from its field; it assigns isRead.
         */
        public Builder setRead(boolean read) {
            isRead = read;
            return this;
        }

        public Builder setBrief(String brief) {
            this.brief = brief;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLike(int like) {
            this.like = like;
            return this;
        }

        public Builder setVote(int vote) {
            this.vote = vote;
            return this;
        }

        public Builder setReview(int review) {
            this.review = review;
            return this;
        }

        public Builder setDanmaku(int danmaku) {
            this.danmaku = danmaku;
            return this;
        }

        public Builder setShare(int share) {
            this.share = share;
            return this;
        }

        /**
         * Stores the reference as given. Passing null, or never calling this, leaves the built
         * Notify's members null.
         */
        public Builder setMembers(JSONArray members) {
            this.members = members;
            return this;
        }

        public Builder setNewInfo(JSONObject info) {
            this.newInfo = info;
            return this;
        }

        public Builder setSrc(JSONObject src) {
            this.src = src;
            return this;
        }

        public Notify build() {
            return new Notify(this);
        }

        public Builder setTid(long tid) {
            this.tid = tid;
            return this;
        }

        public Builder setVid(long vid) {
            this.vid = vid;
            return this;
        }

        public Builder setPrid(long prid) {
            this.prid = prid;
            return this;
        }

        public Builder setDid(long did) {
            this.did = did;
            return this;
        }

        public Builder setNewFlag(int newFlag) {
            this.newFlag = newFlag;
            return this;
        }
    }
}
