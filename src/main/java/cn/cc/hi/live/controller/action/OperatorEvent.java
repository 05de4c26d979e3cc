/*
 * Parses a room management event: the parent parse fills the acting user, and this class adds the
 * affected member from op_member.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONObject;

/**
 * 管理员事件
 */
public class OperatorEvent extends UserEvent {

	/**
	 * 被操作者
	 */
	public LiveUserSimpleInfo opMember = null;

	/**
	 * 构造器
	 * 
	 * @param sid 房间id
	 */
	public OperatorEvent(long sid) {
		super(sid);
	}

	@Override
	public void fillMock() {
		super.fillMock();
		opMember = LiveUserSimpleInfo.buildMockUser();
	}

	/**
	 * 创建管理员事件
	 * 
	 * @param json json
	 * @param sid 房间id
	 * @return 管理员事件
	 */
	public static OperatorEvent create(JSONObject json, long sid) {
		OperatorEvent event = new OperatorEvent(sid);
		event.parseJson(json);
		return event;
	}

	@Override
	protected void parseData(JSONObject data) {
		super.parseData(data);
		// opMember stays null when op_member is absent, while user has already been set by the
		// parent parse.
		JSONObject jop = data.getJSONObject("op_member");
		if (jop != null) {
			opMember = LiveUserSimpleInfo.fromJson(jop);
		}

	}
}
