/*
 * Models a room entry event that can carry an entry effect. Either parseData or enter reads the
 * user's enterEffectJson and, for type 0, builds an EffectOfActivity. As download callbacks
 * arrive, the head file path is stored first, then the footer file is fetched and stored. The
 * weakly held listener is told the result after that.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.LiveGiftDownloader;
import cn.cc.hi.live.net.data.EffectOfActivity;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

/**
 * 入场特效事件
 */
public class EnterEffectEvent extends UserEvent implements LiveGiftDownloader.DownloadCallback {
	public int effectType = -1;
	public String from;

	/**
	 * Held weakly so a pending download does not keep the receiver alive, and every notify checks
	 * both the reference and its target for null.
	 */
	private WeakReference<EffectCallback> listener;

	public interface EffectCallback {
		void onEffectLoaded(EnterEffectEvent e, boolean success);
	}

	public EnterEffectEvent(long sid) {
		super(sid);
	}

	public boolean isEffectAction(){
		return action == 813;
	}
	public EffectOfActivity effect;

	@Override
	public void onLiveFileDownloadFinished(boolean success, String uri, String path) {
		if (!success) {
			if (listener != null && listener.get() != null) {
				listener.get().onEffectLoaded(this, false);
			}
			return;
		}
		if (effect == null) {
			return;
		}

		// When the head file arrives and a footer URI exists, the footer download is chained with
		// this object as its callback. The listener is only told after that second download
		// returns. With no footer, success is reported right away.
		if (effect.headApngUri.equalsIgnoreCase(uri)) {
			effect.headApngPath = path;
			if (effect.footerApngUri != null) {
				LiveGiftDownloader.download(effect.footerApngUri, effect.footerApngUri, this);
				return;
			}
		} else if (effect.footerApngUri.equalsIgnoreCase(uri)) {
			effect.footerApngPath = path;
		}

		if (listener != null && listener.get() != null) {
			listener.get().onEffectLoaded(this, true);
		}
	}

	@Override
	protected void parseData(JSONObject data) {
		super.parseData(data);

		from = data.getString("from");
		// Only type 0 fills effect and effectType, and any other type leaves effectType at -1.
		if (user.enterEffectJson != null) {
			JSONObject j = user.enterEffectJson;
			int type = j.getIntValue("type");
			switch (type) {
			case 0:
				effectType = type;
				effect = new Gson().fromJson(j.toString(), EffectOfActivity.class);
			}
		}
	}

	/**
	 * 进入
	 * 
	 * @param data 用户
	 * @param source 来源
	 */
	public void enter(LiveUserSimpleInfo data, String source) {
		from = source;
		action = 801;
		user = data;
		if (user.enterEffectJson != null) {
			JSONObject j = user.enterEffectJson;
			int type = j.getIntValue("type");
			switch (type) {
			case 0:
				// A Gson failure returns early: from, action and user are already set, but
				// effectType keeps its earlier value.
				try {
					effect = new Gson().fromJson(j.toString(), EffectOfActivity.class);
				} catch (Throwable e) {
					return;
				}
				effectType = type;
				break;
			}
		}
	}

	/**
	 * 创建EffectEvent对象
	 * 
	 * @param json json
	 * @param sid 房间id
	 * @return EffectEvent
	 */
	public static EnterEffectEvent create(JSONObject json, long sid) {
		EnterEffectEvent e = new EnterEffectEvent(sid);
		e.parseJson(json);
		return e;
	}
}
