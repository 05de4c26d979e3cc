/*
 * Parses a PK state change: the state code, durations scaled by 1000, optional timestamps, the
 * opposing room id and the member involved. Unlike UserEvent subclasses, it keeps its own user
 * field.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONObject;

public class PkStatusEvent extends LiveMessage {

	public String message;
	public int	  state;
	public int	  pkId;
	public int	  leftDuration;
	public int	  pkDuration;
	public int	  punishDuration;
	public long   time;
	public long   waitTime;
	public long   loseSid;
	public long   targetSid = -1;
	public LiveUserSimpleInfo user;

	public PkStatusEvent(JSONObject json) {
		parseJson(json);
	}

	@Override
	protected void parseData(JSONObject json) {
		loseSid = json.getLongValue("lose_sid");
		state = json.getIntValue("pk_state");
		leftDuration = json.getIntValue("left_duration") * 1000;
		pkDuration = json.getIntValue("pk_duration") * 1000;
		punishDuration = json.getIntValue("punish_duration") * 1000;

		if (json.containsKey("t")) {
			time = json.getLong("t");
		}
		if (json.containsKey("wait_time")) {
			waitTime = json.getLong("wait_time");
		}

		// The member is looked up in order: member, then agree_member. When a session object is
		// present, its member and id override both the member and target_sid.
		JSONObject pkUser = json.getJSONObject("member");
		if (pkUser == null) {
			pkUser = json.getJSONObject("agree_member");
		}
		// getLongValue yields 0 for a missing key, so once parsing runs, targetSid is 0 rather
		// than -1 when target_sid is absent.
		targetSid = json.getLongValue("target_sid");
		JSONObject pkSession = json.getJSONObject("session");
		if (pkSession != null) {
			pkUser = pkSession.getJSONObject("member");
			targetSid = pkSession.getLongValue("id");
		}
		if (pkUser != null) {
			user = LiveUserSimpleInfo.fromJson(pkUser);
		}
		message = json.getString("msg");
		pkId = json.getIntValue("pk_id");
	}
}
