/*
 * Builds a read-only room summary from JSON. Member and broadcaster are parsed from the nested
 * "member" and "broadcaster" objects, and the count comes from "members", which is 0 if absent.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONObject;

public class RoomSnapshot
{
    public final LiveUserSimpleInfo broadcaster;
    public final LiveUserSimpleInfo member;
    public final int memberCount;

    public RoomSnapshot(final JSONObject jsonObject) {
        this.member = new LiveUserSimpleInfo();
        this.member.parseJson(jsonObject.getJSONObject("member"));
        this.broadcaster = new LiveUserSimpleInfo();
        this.broadcaster.parseJson(jsonObject.getJSONObject("broadcaster"));
        this.memberCount = jsonObject.getIntValue("members");
    }
}
