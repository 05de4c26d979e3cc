/*
 * A live message describing one broadcast banner, built by fromJson through the inherited
 * parseJson and filled by parseData. parseData turns the text list, border and background
 * gradients, button, icons, stay duration, member and target URL into ready-to-use fields, with
 * colors parsed by Color.parseColor. onClearData resets the parsed fields to defaults so an
 * instance can be reused, though et and url are not reset there. getCountDownTimeMillis measures
 * et against the current clock.
 */
package cn.cc.hi.live.net.data;

import android.graphics.Color;
import android.text.TextUtils;

import cn.cc.hi.live.controller.action.LiveMessage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LiveCommonBroadcastAction extends LiveMessage {
    /**
     * Values of type; parseData sets stayable only for TYPE_STAYABLE.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NOBLE_OPEN = 1;
    public static final int TYPE_STAYABLE = 2;
    public int type;
    public List<Subtext> texts;
    public float borderWidth;
    public int[] borderColors;
    public float[] borderPositions;
    public int[] bgColors;
    public float[] bgPositions;
    public boolean clickable;
    public String buttonText;
    public int buttonColor;
    public int arrowColor;
    public String smallIconUrl;
    public String bigIconUrl;
    public String tailImageUrl;
    public int stayDuration;
    public boolean showGlobal;
    public long anchorMid;
    public boolean stayable;
    //优先级权重, type*100
    public int weight;
    public int anchorIncome;
    public int innerShadowColor;
    /**
     * Read by getCountDownTimeMillis against System.currentTimeMillis, so it holds epoch
     * milliseconds; parseData does not set it.
     */
    public long et;
    public boolean needWaitDynamicEffect;
    public String url;

    /**
     * Clears the base class state first, then sets each listed field back to zero, false or null.
     */
    @Override
    protected void onClearData() {
        super.onClearData();
        type = 0;
        texts = null;
        borderWidth = 0f;
        borderColors = null;
        borderPositions = null;
        bgColors = null;
        bgPositions = null;
        clickable = false;
        buttonText = null;
        buttonColor = 0;
        arrowColor = 0;
        smallIconUrl = null;
        bigIconUrl = null;
        tailImageUrl = null;
        stayDuration = 0;
        showGlobal = false;
        anchorMid = 0L;
        weight = 0;
        anchorIncome = 0;
        innerShadowColor = 0;
        stayable = false;
        needWaitDynamicEffect = false;
    }

    @Override
    public String toString() {
        return "LiveCommonBroadcastAction{" +
                "type=" + type +
                ", weight=" + weight +
                ", ts=" + ts +
                ", et=" + et +
                '}';
    }

    /**
     * Creates a fresh action and fills it through the inherited parseJson.
     */
    public static LiveCommonBroadcastAction fromJson(JSONObject json){
        LiveCommonBroadcastAction action = new LiveCommonBroadcastAction();
        action.parseJson(json);
        return action;
    }

    /**
     * Does not call super.parseData, unlike GiftTopAction, so only the fields below come from
     * data. A field whose key is missing keeps its earlier value; for example texts stays as it
     * was when text_list is empty.
     */
    @Override
    public void parseData(JSONObject data) {
        type = data.getIntValue("type");
        stayable = type == TYPE_STAYABLE;
        // Weight grows with type: TYPE_NORMAL gives 0, TYPE_NOBLE_OPEN 100, TYPE_STAYABLE 200.
        weight = type * 100;
        JSONArray textJson = data.getJSONArray("text_list");
        List<Subtext> textList = new ArrayList<>();
        // texts is replaced only for a non-empty list; a null entry gives a Subtext with null text
        // and color 0.
        if (textJson != null && !textJson.isEmpty()) {
            for (int i = 0; i < textJson.size(); i++) {
                Subtext subtext = new Subtext(textJson.getJSONObject(i));
                textList.add(subtext);
            }
            this.texts = textList;
        }
        JSONObject borderObject = data.getJSONObject("border");
        if (borderObject != null) {
            // size is read as a double and narrowed to float; a missing size gives 0.
            borderWidth = (float) borderObject.getDoubleValue("size");
            JSONArray borderColorArray = borderObject.getJSONArray("color");
            if (borderColorArray != null && borderColorArray.size() > 0) {
                // A color string that fails to parse leaves 0, a transparent color, at its index,
                // so the array keeps the length of the JSON list.
                int[] borderColors = new int[borderColorArray.size()];
                for (int i = 0; i < borderColorArray.size(); i++) {
                    try {
                        borderColors[i] = Color.parseColor(borderColorArray.getString(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.borderColors = borderColors;
            }
            JSONArray borderPositionArray = borderObject.getJSONArray("position");
            if (borderPositionArray != null && borderPositionArray.size() > 0) {
                float[] borderPositions = new float[borderPositionArray.size()];
                for (int i = 0; i < borderPositionArray.size(); i++) {
                    try {
                        // getDoubleValue gives 0 for a null entry, so such a position becomes 0f.
                        borderPositions[i] = (float) borderPositionArray.getDoubleValue(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.borderPositions = borderPositions;
            }
        }
        // Parsed the same way as the border colors and positions, but with no width.
        JSONObject backgroundObject = data.getJSONObject("background");
        if (backgroundObject != null) {
            JSONArray bgColorArray = backgroundObject.getJSONArray("color");
            if (bgColorArray != null && bgColorArray.size() > 0) {
                int[] bgColors = new int[bgColorArray.size()];
                for (int i = 0; i < bgColorArray.size(); i++) {
                    try {
                        bgColors[i] = Color.parseColor(bgColorArray.getString(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.bgColors = bgColors;
            }
            JSONArray bgPositionArray = backgroundObject.getJSONArray("position");
            if (bgPositionArray != null && bgPositionArray.size() > 0) {
                float[] bgPositions = new float[bgPositionArray.size()];
                for (int i = 0; i < bgPositionArray.size(); i++) {
                    try {
                        bgPositions[i] = (float) bgPositionArray.getDoubleValue(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.bgPositions = bgPositions;
            }
        }
        JSONObject buttonObject = data.getJSONObject("button");
        if (buttonObject != null) {
            // Each color is parsed in its own try, so a bad button_color still lets arrow_color be
            // read; a missing or bad value leaves that color unchanged.
            buttonText = buttonObject.getString("text");
            try {
                buttonColor = Color.parseColor(buttonObject.getString("button_color"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                arrowColor = Color.parseColor(buttonObject.getString("arrow_color"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject iconObj = data.getJSONObject("icon");
        if (iconObj != null) {
            smallIconUrl = iconObj.getString("small");
            bigIconUrl = iconObj.getString("big");
        }
        tailImageUrl = data.getString("tail");
        // Multiplied by 1000: a stay_duration of 5 becomes 5000; a missing key gives 0.
        stayDuration = data.getIntValue("stay_duration") * 1000;
        showGlobal = data.getBooleanValue("show_global");
        clickable = data.getBooleanValue("clickable");
        // The member object supplies the anchor id and income; without it both keep their values.
        JSONObject member = data.getJSONObject("member");
        if (member != null) {
            anchorMid = member.getLongValue("id");
            anchorIncome = member.getIntValue("income");
        }
        String innerShadow = data.getString("inner_shadow");
        // Parsing is skipped for a null or empty string, so no stack trace is printed then and
        // innerShadowColor keeps its value.
        if (!TextUtils.isEmpty(innerShadow))
            try {
                innerShadowColor = Color.parseColor(innerShadow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        url = data.getString("to_url");
    }

    /**
     * Positive while et lies ahead; e.g. et 10,000 ms after now gives 10000, and an et in the past
     * gives a negative count.
     */
    public long getCountDownTimeMillis() {
        return et - System.currentTimeMillis();
    }

    /**
     * One colored piece of broadcast text; neither constructor sets start or end.
     */
    public static class Subtext {
        public String subtext;
        public int color;
        public int start;
        public int end;

        public Subtext(String subtext, int color) {
            this.subtext = subtext;
            this.color = color;
        }

        /**
         * A null object leaves every field at its default; a missing or bad color leaves color 0.
         */
        public Subtext(JSONObject subtextObject) {
            if (subtextObject == null)
                return;
            subtext = subtextObject.getString("text");
            try {
                color = Color.parseColor(subtextObject.getString("color"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
