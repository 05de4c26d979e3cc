/*
 * Base type for live-room messages decoded from fastjson objects. parseJson first resets the
 * shared fields, then reads the envelope's "type" and "id", and finally hands the nested "data"
 * object to the subclass's parseData. The class also holds the action codes that the parsed type
 * is compared against, and a set of small value holders for message payloads. ts is fixed when the
 * object is built, and parsing never changes it.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.net.data.LiveCommonBroadcastAction;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONObject;

public abstract class LiveMessage
{
    /**
     * Codes for the envelope "type" value stored in action. Only equality matters, and they are
     * not listed in numeric order.
     */
    public static final int kActionSysNotice = 1;
    public static final int kActionCommentOfBroadcaster = 2;
    public static final int kActionTimeStamp = 3;
    public static final int kActionVipUserEnter = 12;
    public static final int kActionCommentWithFee = 101;
    public static final int kActionGiftOfUser = 100;
    public static final int kActionGiftTop = 108;
    public static final int kActionLuckGiftWin = 106;
    public static final int kActionLuckGiftWinNotice = 107;
    public static final int kActionGeneralMsg = 110;
    public static final int kActionSysMsg = 111;
    public static final int kActionGeneralToast = 112;
    public static final int kActionGeneralDialog = 119;
    public static final int kVideoParamterChanged = 120;
    public static final int kActionUserOpEnter = 801;
    public static final int kActionCommentOfUser = 802;
    public static final int kActionUserOpShare = 803;
    public static final int kActionUserOpLike = 804;
    public static final int kActionUserOpAttention = 805;
    public static final int kActionRoomMemberRankChanged = 806;
    public static final int kActionRoomClose = 807;
    public static final int kActionHostLeave = 809;
    public static final int kActionHostComeback = 810;
    public static final int kActionRoomHeatUpdate = 811;
    public static final int kActionUserLeaveRoom = 813;
    public static final int kActionUserScreenShot = 815;
    public static final int kActionUserScreenRecord = 816;
    public static final int kUserKickedOut = 817;
    public static final int kAnchorClosed = 818;
    public static final int kIncomeUpdate = 819;
    public static final int kChargeRoomKickedOut = 820;
    public static final int kActionOpBannedUser = 600;
    public static final int kActionOpBecomeMgr = 601;
    public static final int kActionRoomWarning = 602;
    public static final int kActionReleaseBannedUser = 603;
    public static final int kPKRequest = 1000;
    public static final int kPKAccept = 1001;
    public static final int kPKReject = 1002;
    public static final int kPKBreakOff = 1003;
    public static final int kPKSituation = 1004;
    public static final int kPKSystemMatchFail = 1005;
    public static final int kPKRequestCancel = 1006;
    public static final int kPKFinish = 1007;
    public static final int kPkGradeChanged = 1008;
    public static final int kPkTargetAnchorReOnline = 1009;
    public static final int kPkStartNotifyAudience = 1010;
    public static final int kPkTopGifterGradeChanged = 1011;
    public static final int kChargeRoomCountdownHint = 913;
    public static final int kUserJoinFansGroup = 1100;
    public static final int kUserFinishFansGroupTask = 1101;
    public static final int kCommonBroadcast = 1200;
    public static final int kGameBroadcast = 1201;
    public static final int kUserPlayGame = 1202;
    /**
     * Wall-clock milliseconds at construction. It is final, so a message that is parsed again
     * keeps its first timestamp.
     */
    public final long ts;
    /**
     * Read from "type". It is 0 after onClearData and also when the key is missing, because
     * getIntValue defaults to 0.
     */
    public int action;
    /**
     * Set by the constructor, then overwritten by parseJson with the envelope "id" (0 if absent).
     */
    public long sid;

    public LiveMessage(long sid) {
        this.sid = sid;
        this.ts = System.currentTimeMillis();
    }

    /**
     * Leaves sid at 0 until parseJson fills it.
     */
    public LiveMessage() {
        this.ts = System.currentTimeMillis();
    }

    /**
     * Final, so the envelope steps keep their order. onClearData runs first so that a missing key
     * yields 0 rather than a value left from an earlier parse. parseData receives null when "data"
     * is absent, since fastjson's getJSONObject returns null for a missing key.
     */
    protected final void parseJson(JSONObject jSONObject) {
        this.onClearData();
        this.action = jSONObject.getIntValue("type");
        this.sid = jSONObject.getLongValue("id");
        this.parseData(jSONObject.getJSONObject("data"));
    }

    /**
     * Subclasses that override this should call super so that action and sid are still reset
     * before each parse.
     */
    protected void onClearData() {
        this.action = 0;
        this.sid = 0L;
    }

    /**
     * Receives only the inner "data" object. Each subclass reads its own keys from it.
     */
    protected abstract void parseData(JSONObject data);

    /**
     * No-op by default. Subclasses may override it to fill fields with fixed sample values instead
     * of parsing.
     */
    public void fillMock() {
    }

    public static class EmptyMessage {
    }

    public static class TextHolder {
        public String text;

        public TextHolder(final String text) {
            this.text = text;
        }
    }

    public static class NameHolder {
        public String name;

        public NameHolder(final String name) {
            this.name = name;
        }
    }

    public static class LabelHolder {
        public String label;

        public LabelHolder(final String label) {
            this.label = label;
        }
    }

    /**
     * user can be reassigned, while seq, time and text are fixed at construction.
     */
    public static class UserTextInfo {
        public LiveUserSimpleInfo user;
        public final long seq;
        public final long time;
        public final String text;

        public UserTextInfo(LiveUserSimpleInfo liveUserSimpleInfo, final long seq, final long time, final String text) {
            this.user = liveUserSimpleInfo;
            this.seq = seq;
            this.time = time;
            this.text = text;
        }
    }

    public static class UserMessageInfo {
        public LiveUserSimpleInfo user;
        public final long seq;
        public final String content;
        public final long time;
        public final long expire;

        /**
         * The constructor takes time before content, which is not the order the fields are
         * declared in.
         */
        public UserMessageInfo(LiveUserSimpleInfo liveUserSimpleInfo, final long seq, final long time, final String content, final long expire) {
            this.user = liveUserSimpleInfo;
            this.seq = seq;
            this.time = time;
            this.content = content;
            this.expire = expire;
        }
    }

    public static class ToggleInfo {
        public final long roomId;
        public final boolean enabled;

        public ToggleInfo(final long roomId, final boolean enabled) {
            this.roomId = roomId;
            this.enabled = enabled;
        }
    }

    public static class UserEntry {
        public final long time;
        public final LiveUserSimpleInfo user;
        public final int count;

        public UserEntry(final long time, final LiveUserSimpleInfo user, final int count) {
            this.time = time;
            this.user = user;
            this.count = count;
        }
    }

    public static class UserRankInfo {
        public LiveUserSimpleInfo user;
        public final long count;
        public final long lastTime;
        public final int level;
        public final int rank;
        public final long score;

        /**
         * Argument order is score, count, rank, lastTime, level, which differs from the field
         * declaration order. Check positions when calling it, because several of these share a
         * type.
         */
        public UserRankInfo(LiveUserSimpleInfo liveUserSimpleInfo, final long score, final long count, final int rank, final long lastTime, final int level) {
            this.user = liveUserSimpleInfo;
            this.score = score;
            this.count = count;
            this.rank = rank;
            this.lastTime = lastTime;
            this.level = level;
        }
    }

    public static class ValueHolder {
        public long value;

        public ValueHolder(final long value) {
            this.value = value;
        }
    }

    public static class CountHolder {
        public long count;

        public CountHolder(final long count) {
            this.count = count;
        }
    }

    /**
     * level is fixed, while count and time are mutable so a record can be updated in place.
     */
    public static class RecordHolder {
        public final int level;
        public int count;
        public long time;

        public RecordHolder(final long time, final int count, final int level) {
            this.time = time;
            this.count = count;
            this.level = level;
        }
    }

    public static class IdHolder {
        public final long value;

        public IdHolder(final long value) {
            this.value = value;
        }
    }

    /**
     * Has no constructor, so kind starts at 0 and text at null until they are assigned.
     */
    public static class TimedMessage {
        public int kind;
        public String text;
        public long time;
    }

    public static class RangeHolder {
        public long start;
        public long end;

        /**
         * Does not check that start is at most end.
         */
        public RangeHolder(final long start, final long end) {
            this.start = start;
            this.end = end;
        }
    }

    public static class CommonBroadcastHolder {
        public LiveCommonBroadcastAction broadcast;

        public CommonBroadcastHolder(final LiveCommonBroadcastAction broadcast) {
            this.broadcast = broadcast;
        }
    }

    public static class IdNameHolder {
        public final String name;
        public final long key;

        /**
         * Takes the key before the name.
         */
        public IdNameHolder(final long key, final String name) {
            this.key = key;
            this.name = name;
        }
    }

    public static class RankHolder {
        public int rank;

        public RankHolder(final int rank) {
            this.rank = rank;
        }
    }
}
