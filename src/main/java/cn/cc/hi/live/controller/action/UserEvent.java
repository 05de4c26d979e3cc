/*
 * Base for events tied to a member: parseData turns the member object into user. Subclasses call
 * super.parseData first and then read their own keys.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONObject;

/**
 * 带用户数据的事件
 */
public class UserEvent extends LiveMessage {

	/**
	 * 用户
	 */
	public LiveUserSimpleInfo user;
	/**
	 * 是否粉丝团成员
	 */
	public boolean isFansGroupMember;
	/**
	 * id
	 */
	public String id;
	public String extra;
	/**
	 * 构造器
	 * 
	 * @param sid 房间id
	 */
	public UserEvent(long sid) {
		super(sid);
	}

	@Override
	public void fillMock() {
		user = LiveUserSimpleInfo.buildMockUser();
	}

	@Override
	protected void parseData(JSONObject data) {
		JSONObject juser = data.getJSONObject("member");
		if (juser != null) {
			user = LiveUserSimpleInfo.fromJson(juser);
		} else {
			// A placeholder with an empty name keeps user non-null for subclasses that read
			// user.name after parsing, such as GiftAction.toString.
			user = new LiveUserSimpleInfo();
			user.name = "";
		}
	}

	/**
	 * 解析json
	 * 
	 * @param data json
	 * @param sid 房间id
	 * @return 解析成功后的UserEvent
	 */
	public static UserEvent fromJson(JSONObject data, long sid) {
		UserEvent d = new UserEvent(sid);
		d.parseJson(data);
		return d;
	}
}
