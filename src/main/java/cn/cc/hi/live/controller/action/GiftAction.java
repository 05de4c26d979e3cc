/*
 * Parses one gift message into coin, combo and level fields, and marks it invalid when the gift
 * type or file type is not recognised. Through the Loadable contract, load stores the callback and
 * downloads at most one gift file. The download callback then records the file's local path and
 * reports the outcome through that same callback.
 */
package cn.cc.hi.live.controller.action;

import android.util.Log;

import cn.cc.hi.live.LiveGiftDownloader;
import cn.cc.hi.live.controller.CoinType;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 礼物事件
 */
public class GiftAction extends UserEvent implements Loadable, LiveGiftDownloader.DownloadCallback {

	/**
	 * Cleared by parseData when giftType is outside 0 to 2, or when type 1 or 2 carries a
	 * gift_f_type other than 1 or 2.
	 */
	public boolean valid = true;
	/**
	 * 连击次数
	 */
	public int continuousCount;
	/**
	 * 连击id
	 */
	public String continuousId;
	/**
	 * 等级提升：等级
	 */
	public int userLevel;
	/**
	 * 等级提升：增长
	 */
	public int levelIncr;
	/**
	 * 等级提升：消息
	 */
	public String levelUpMsg;
	/**
	 * 金币数量
	 */
	public long value;
	/**
	 * 事件id
	 */
	public String actionId;
	/**
	 * 礼物数量
	 */
	public int count;
	/**
	 * 礼物名称
	 */
	public String giftName;
	/**
	 * 礼物id
	 */
	public String giftId;
	/**
	 * 礼物价格
	 */
	public int giftCoin;
	/**
	 * 礼物类型
	 */
	public int giftType;
	public String iconUrl;
	public String giftUrl = null;
	public String giftPath = null;
	public String altGiftUrl = null;
	public String altGiftPath = null;
	public long totalCoin;
	public long reservedLong;
	public int anchorCoin;
	public boolean firstSend = false;
	public boolean virginSend = false;
	public CoinType coinType;
	public String comboId;
	private LoadCallback callback;

	/**
	 * 构造器
	 * 
	 * @param sid 房间id
	 */
	public GiftAction(long sid) {
		super(sid);
	}

	/**
	 * 构造器
	 * 
	 * @param sid 房间id
	 * @param data 礼物数据
	 */
	public GiftAction(long sid, JSONObject data) {
		super(sid);
		action = 100;
		this.parseData(data);
	}

	public String toString() {

		final StringBuilder sb = new StringBuilder(actionId);
		sb.append(" ");
		sb.append(user.name);
		sb.append(':');
		sb.append(giftName);
		sb.append("count:");
		sb.append(count);
		sb.append("continue:");
		sb.append(continuousCount);
		if (continuousId != null) {
			sb.append(",");
			sb.append(comboId);
		}
		return sb.toString();
	}

	@Override
	protected void parseData(JSONObject data) {
		super.parseData(data);

		// comboId starts as continuous_id and falls back to action_id below, so it is non-null
		// when either key is present.
		comboId = continuousId = data.getString("continuous_id");
		actionId = data.getString("action_id");
		continuousCount = data.getIntValue("continuous_count");
		count = data.getIntValue("count");
		giftType = data.getIntValue("gift_type");
		giftName = data.getString("gift_name");
		giftId = data.getString("gift_id");
		anchorCoin = data.getIntValue("anchor_coin");
		coinType = CoinType.ofInt(data.getIntValue("coin_type"));
		firstSend = (data.getIntValue("first_send") == 1);
		virginSend = (data.getIntValue("virgin_send") == 1);
		if (comboId == null) {
			comboId = actionId;
		}

		data.getLongValue("gift_icon");
		JSONArray iconUrl = data.getJSONArray("icon_urls");
		int giftFType = data.getIntValue("gift_f_type");
		if (iconUrl != null && !iconUrl.isEmpty()) {
			this.iconUrl = iconUrl.getString(0);
		}
		// For gift types 1 and 2, gift_f_type picks which field takes the first gift_urls entry: 1
		// fills giftUrl and 2 fills altGiftUrl. Type 0 reads no gift URL.
		if (giftType == 1 || giftType == 2) {
			if (1 == giftFType) {
				JSONArray giftUrlArray = data.getJSONArray("gift_urls");
				if (giftUrlArray != null && !giftUrlArray.isEmpty()) {
					giftUrl = giftUrlArray.getString(0);
				}
			} else if (2 == giftFType) {
				JSONArray giftUrlArray = data.getJSONArray("gift_urls");
				if (giftUrlArray != null && !giftUrlArray.isEmpty()) {
					altGiftUrl = giftUrlArray.getString(0);
				}
			} else {
				valid = false;
			}
		}
		if (giftType != 2 && giftType != 0 && giftType != 1) {
			valid = false;
		}

		giftCoin = data.getIntValue("gift_coin");
		Log.d("giftaction", "coin=" + giftCoin);
		// Casting to long before multiplying keeps large totals from overflowing int. For example,
		// giftCoin 10, count 2 and continuousCount 3 give 60, while continuousCount 0 gives 20.
		if (continuousCount != 0) {
			totalCoin = (long) giftCoin * count * continuousCount;
		} else {
			totalCoin = (long) giftCoin * count;
		}
		Log.d("giftaction", "total=" + totalCoin);
		// value is the single-send coin sum, with 1000000 added for PB coins, so 10 coins times 2
		// becomes 1000020.
		value = (long) giftCoin * count;
		if (coinType == CoinType.PB) {
			value += 1000000L;
		}

		userLevel = data.getIntValue("user_level");
		levelIncr = data.getIntValue("user_level_incr");
		levelUpMsg = data.getString("user_level_up_msg");

	}

	/**
	 * giftUrl takes precedence over altGiftUrl and only one file is fetched.
	 * onLiveFileDownloadFinished stores the path in the matching field using the same precedence.
	 */
	private void downloadFiles() {
		if (giftUrl != null) {
			LiveGiftDownloader.download(giftUrl, giftUrl, this);
		} else if (altGiftUrl != null) {
			LiveGiftDownloader.download(altGiftUrl, altGiftUrl, this);
		} else {
			callback.onLoaded(this, true);
		}
	}

	@Override
	public void load(LoadCallback callback) {
		// The callback must be stored before downloadFiles runs, because both the no-file branch
		// and the download completion report through it.
		this.callback = callback;
		if (giftUrl != null || altGiftUrl != null) {
			downloadFiles();
		} else {
			callback.onLoaded(this, true);
		}
	}

	/**
	 * 创建礼物事件消息
	 * 
	 * @param json json
	 * @param sid 房间id
	 * @return 礼物事件
	 */
	public static GiftAction create(JSONObject json, long sid) {
		GiftAction a = new GiftAction(sid);
		a.parseJson(json);
		return a;
	}

	@Override
	public void onLiveFileDownloadFinished(boolean success, String uri, String path) {

		if (success) {
			if (giftUrl != null) {
				giftPath = path;
			} else if (altGiftUrl != null) {
				altGiftPath = path;
			}
		}
		callback.onLoaded(this, success);
	}

	/**
	 * Recomputes the totalCoin product and buckets it: under 5 is level 1, 100 or more is level 3,
	 * and everything between is level 2. For example, 60 coins gives level 2.
	 */
	public int calcLevel() {
		long total;
		if (continuousCount != 0) {
			total = (long) giftCoin * count * continuousCount;
		} else {
			total = (long) giftCoin * count;
		}

		if (total < 5) {
			return 1;
		} else if (total >= 20 && total >= 100) {
			return 3;
		} else if (total >= 5 || total <= 20) {
			return 2;
		} else {
			return 2;
		}
	}

	/**
	 * Builds a fresh GiftAction that shares the same user object. totalCoin, reservedLong, valid
	 * and the callback keep their defaults.
	 */
	public GiftAction copy() {
		GiftAction action = new GiftAction(sid);
		action.user = user;
		action.actionId = actionId;
		action.continuousId = continuousId;
		action.continuousCount = continuousCount;
		action.count = count;
		action.giftType = giftType;
		action.giftCoin = giftCoin;
		action.userLevel = userLevel;
		action.levelIncr = levelIncr;
		action.levelUpMsg = levelUpMsg;
		action.giftId = giftId;
		action.iconUrl = iconUrl;
		action.comboId = comboId;
		action.giftName = giftName;
		action.anchorCoin = anchorCoin;
		action.coinType = coinType;
		action.firstSend = firstSend;
		action.virginSend = virginSend;
		action.giftPath = giftPath;
		action.giftUrl = giftUrl;
		action.altGiftPath = altGiftPath;
		action.altGiftUrl = altGiftUrl;
		action.value = value;
		return action;
	}
}
