/*
 * Holds a PK snapshot: the PK id, the remaining time and the stats of the two sides. The score gap
 * is derived from those stats. Each side's sid, mid, score value and list of cheering members are
 * parsed into a TeamStats.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class PkInfo {
	public int pkId;
	public int leftMillis;
	public TeamStats stats;
	public TeamStats targetStats;
	public int scoreDiff;

	public PkInfo(JSONObject data) {
		parse(data);
	}

	protected void parse(JSONObject json) {
		if (json == null){
			return;
		}
		pkId = json.getIntValue("pk_id");
		// left_duration is multiplied by 1000 into leftMillis, so 90 becomes 90000.
		leftMillis = json.getIntValue("left_duration") * 1000;
		JSONObject statsJson = json.getJSONObject("stats_info");
		if (statsJson != null) {
			stats = new TeamStats(statsJson);
		}
		statsJson = json.getJSONObject("target_stats_info");
		if (statsJson != null) {
			targetStats = new TeamStats(statsJson);
		}
		// scoreDiff is the own value minus the target value, so 300 and 120 give 180. It stays 0
		// unless both stats objects exist.
		if (stats !=null && targetStats != null){
			scoreDiff = stats.value - targetStats.value;
		}
	}

	public class TeamStats {
		public final long sid;
		public final long mid;
		public final int value;
		public final ArrayList<LiveUserSimpleInfo> cheerMembers;

		public TeamStats(JSONObject json) {
			sid = json.getLongValue("sid");
			mid = json.getLongValue("mid");
			value = json.getIntValue("value");
			// cheerMembers is never null, even when cheer_members is missing or empty.
			cheerMembers = new ArrayList<LiveUserSimpleInfo>();
			JSONArray membersArray = json.getJSONArray("cheer_members");
			if (membersArray != null && !membersArray.isEmpty()) {
				for (int i = 0; i < membersArray.size(); i++) {
					cheerMembers.add(LiveUserSimpleInfo.fromJson(membersArray.getJSONObject(i)));
				}
			}
		}
	}

}
