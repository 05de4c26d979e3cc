/*
 * Gift action for luck gifts. It parses the extra luck fields from the data object and can fetch
 * its gift file before it is shown. load stores a callback, and dispatch then downloads giftUrl
 * or, failing that, altGiftUrl. The download callback records the local path and reports back
 * through the same stored callback. calcLevel buckets the gift's total coin value into levels 1 to
 * 3, and copy builds a fresh instance with the shared gift fields.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.LiveGiftDownloader;

import com.alibaba.fastjson.JSONObject;

public class LuckGiftAction extends GiftAction implements Loadable, LiveGiftDownloader.DownloadCallback
{
    /**
     * Stored by load and used by dispatch and the download callback. It is null until load has
     * been called.
     */
    private LoadCallback l;
    public int lucky;
    /**
     * Read from the data object's "sid" key. This is separate from the base sid, which comes from
     * the envelope "id".
     */
    public long luckyId;
    public String luckyMsg;
    /**
     * Set by GiftCache.pollLuckGift to tell whether more luck gifts remain under the same comboId.
     */
    public boolean hasMore;

    @Override
    public GiftAction copy() {
        return this.downloadFiles();
    }

    @Override
    public String toString() {
        final StringBuilder append = new StringBuilder(this.actionId).append(" ").append(this.user.name)
                .append(':').append(this.giftName).append("count:").append(this.count).append("continue:")
                .append(this.continuousCount);
        // The null check is on continuousId, but the value appended is comboId.
        if (this.continuousId != null) {
            append.append(",").append(this.comboId);
        }
        return append.toString();
    }

    public LuckGiftAction(long n) {
        super(n);
    }

    @Override
    protected void parseData(final JSONObject jSONObject) {
        // Base gift fields are parsed first, then the luck-specific keys from the same object.
        super.parseData(jSONObject);
        this.lucky = jSONObject.getIntValue("lucky");
        this.luckyMsg = jSONObject.getString("lucky_msg");
        this.luckyId = jSONObject.getLongValue("sid");
    }

    /**
     * Prefers giftUrl over altGiftUrl and passes the chosen URL as both of download's first two
     * arguments. The final branch reports success without downloading.
     */
    private void dispatch() {
        if (this.giftUrl != null) {
            LiveGiftDownloader.download(this.giftUrl, this.giftUrl, this);
            return;
        }
        if (this.altGiftUrl != null) {
            LiveGiftDownloader.download(this.altGiftUrl, this.altGiftUrl, this);
            return;
        }
        this.l.onLoaded(this, true);
    }

    @Override
    public void load(LoadCallback onLoaded) {
        this.l = onLoaded;
        if (this.giftUrl == null && this.altGiftUrl == null) {
            onLoaded.onLoaded(this, true);
            return;
        }
        this.dispatch();
    }

    public static LuckGiftAction fromJson2(final JSONObject jsonObject, final long n) {
        final LuckGiftAction luckGiftAction = new LuckGiftAction(n);
        luckGiftAction.parseJson(jsonObject);
        return luckGiftAction;
    }

    @Override
    public void onLiveFileDownloadFinished(final boolean b, final String s, final String giftPath) {
        if (b) {
            if (this.giftUrl != null) {
                this.giftPath = giftPath;
            } else if (this.altGiftUrl != null) {
                this.altGiftPath = giftPath;
            }
        }
        this.l.onLoaded(this, b);
    }

    @Override
    public int calcLevel() {
        long value;
        if (this.continuousCount != 0) {
            value = (long) this.giftCoin * this.count * this.continuousCount;
        } else {
            value = (long) this.giftCoin * this.count;
        }
        if (value < 5) {
            return 1;
        }
        if (value < 20 || value < 100) {
            return 2;
        }
        return 3;
    }

    /**
     * Copies the gift fields onto a new instance with the same sid. Object fields such as user are
     * shared, not duplicated. lucky, luckyId, luckyMsg, hasMore and the load callback are not
     * copied.
     */
    public LuckGiftAction downloadFiles() {
        final LuckGiftAction luckGiftAction = new LuckGiftAction(this.sid);
        luckGiftAction.user = this.user;
        luckGiftAction.actionId = this.actionId;
        luckGiftAction.continuousId = this.continuousId;
        luckGiftAction.continuousCount = this.continuousCount;
        luckGiftAction.count = this.count;
        luckGiftAction.giftType = this.giftType;
        luckGiftAction.giftCoin = this.giftCoin;
        luckGiftAction.userLevel = this.userLevel;
        luckGiftAction.levelIncr = this.levelIncr;
        luckGiftAction.levelUpMsg = this.levelUpMsg;
        luckGiftAction.giftId = this.giftId;
        luckGiftAction.iconUrl = this.iconUrl;
        luckGiftAction.comboId = this.comboId;
        luckGiftAction.giftName = this.giftName;
        luckGiftAction.anchorCoin = this.anchorCoin;
        luckGiftAction.coinType = this.coinType;
        luckGiftAction.firstSend = this.firstSend;
        luckGiftAction.virginSend = this.virginSend;
        luckGiftAction.giftPath = this.giftPath;
        luckGiftAction.giftUrl = this.giftUrl;
        luckGiftAction.altGiftPath = this.altGiftPath;
        luckGiftAction.altGiftUrl = this.altGiftUrl;
        luckGiftAction.value = this.value;
        return luckGiftAction;
    }
}
