/*
 * Message carrying a flag and a user. Its parseData reads nothing, so both fields are set
 * directly.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONObject;

public class FlaggedUserMessage extends LiveMessage
{
    public boolean flag;
    public LiveUserSimpleInfo user;

    @Override
    protected void parseData(JSONObject data) {
    }
}
