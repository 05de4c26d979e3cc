/*
 * Message holding one user. Its parseData reads nothing, so user is set directly.
 */
package cn.cc.hi.live.controller.action;

import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.alibaba.fastjson.JSONObject;

public class UserInfoMessage extends LiveMessage
{
    public LiveUserSimpleInfo user;

    @Override
    protected void parseData(final JSONObject jSONObject) {
    }
}
