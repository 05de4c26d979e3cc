/*
 * A user event that, after the base fields, also reads an announcement message and an optional
 * enter effect from the event data.
 */
package cn.cc.hi.live.net.data;

import cn.cc.hi.live.controller.action.UserEvent;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

public class GiftTopAction extends UserEvent {

    public String announcement_msg;
    public EffectOfActivity enter_effect;

    public GiftTopAction(long ts) {
        super(ts);
    }

    /**
     * Base fields are parsed first; enter_effect is turned back into JSON text and read into
     * EffectOfActivity with Gson, and stays null when the key is absent.
     */
    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        announcement_msg = data.getString("announcement_msg");
        JSONObject enterEffectJson = data.getJSONObject("enter_effect");
        if (enterEffectJson != null) {
            Gson gson = new Gson();
            enter_effect = gson.fromJson(enterEffectJson.toString(),EffectOfActivity.class);
        }
    }
    /**
     * Creates the event with the given timestamp and fills it through the inherited parseJson.
     */
    public static GiftTopAction fromJson(JSONObject json,long ts){
        GiftTopAction activityEvent = new GiftTopAction(ts);
        activityEvent.parseJson(json);
        return activityEvent;
    }
}
