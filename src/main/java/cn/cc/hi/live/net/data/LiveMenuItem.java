/*
 * One live menu entry, either built in code from a name, icon resource and action type, or parsed
 * from an org.json object. The JSON constructor derives actionType from url: links starting with
 * http become H5, and hilive links take it from the f query parameter. For http links it also
 * marks the entry clicked when its pid appears in a comma-separated id list stored in user
 * preferences under KEY_SP_CLICKED_MENU_ID.
 */
package cn.cc.hi.live.net.data;

import cn.cc.hi.common.instance.AppPrefs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveMenuItem {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
        int SHARE = -1; // 分享
        int ROOM_MANAGER_LIST = -2; // 房间管理员列表
        int BANNED_USER_LIST = -3; // 禁言用户列表
        int COPY_PUSH_URL = -4; // 复制推流地址
        int REVERSE_CAMERA = -5; // 翻转摄像头
        int CAMERA_MIRROR = -6; // 摄像头镜像
        int MUTE = -7; // 静音
        int FLASH = -8; // 闪光
        int HD = -9; // 高清
        int SENSITIVE = -10;
        int H5 = 0; // H5地址
        int BONUS = 1; // 红包
        int FANS = 2; // 粉丝
        int NOBLE = 3; // 贵族
        int LOTTERY = 4; // 抽奖
        int PICTURE = 5; // 图片
        int FIRST_RECHARGE = 100; // 首冲有礼
    }

    /**
     * Preference key whose value is split on commas into the pids already clicked, read by the
     * JSON constructor.
     */
    public static final String KEY_SP_CLICKED_MENU_ID = "key_sp_clicked_menu_id";
    public String url;
    public int actionType;
    public int iconId;
    public String name;
    public String iconUrl;
    public String placeholderImageUrl;
    public float ratio;
    public int pid;
    public int redDotCount;
    public boolean clicked;
    /**
     * Starts true; no constructor here changes it.
     */
    public boolean enable = true;
    public JSONObject args;

    public LiveMenuItem() {
    }

    public LiveMenuItem(String name, int iconId, int actionType) {
        this.name = name;
        this.iconId = iconId;
        this.actionType = actionType;
    }

    /**
     * A null object leaves every field at its default, so actionType stays 0, which is H5.
     */
    public LiveMenuItem(JSONObject json) {
        if (json == null)
            return;
        url = json.optString("url", null);
        name = json.optString("name", null);
        iconUrl = json.optString("banner", null);
        placeholderImageUrl = json.optString("bottom", null);
        // optDouble gives NaN when wh_ratio is missing, so ratio becomes NaN, not 0.
        ratio = (float) json.optDouble("wh_ratio");
        redDotCount = json.optInt("red_dot");
        pid = json.optInt("pid");
        if (null != url) {
            if (url.startsWith("http") || url.startsWith("https")) {
                actionType = ActionType.H5;
            } else if (url.startsWith("hilive")) {
                String[] split = url.split("\\?");
                if (split.length > 1) {
                    String[] params = split[1].split("&");
                    JSONObject obj = new JSONObject();
                    for (String param : params) {
                        String[] kv = param.split("=");
                        if (kv.length < 2)
                            continue;
                        try {
                            obj.put(kv[0], kv[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    actionType = obj.optInt("f");
                }
            }
        }
        // Only URLs starting with http are checked, so hilive entries never get clicked set here.
        if (null != url && url.startsWith("http")) {
            String menuClickIds = AppPrefs.getUserPrefs().getString(KEY_SP_CLICKED_MENU_ID, null);
            if (menuClickIds != null) {
                String[] ids = menuClickIds.split(",");
                for (String id : ids) {
                    // pid is compared as text against each split piece, so an id with a space
                    // around it, as in "12, 34", does not match.
                    if (String.valueOf(pid).equals(id)) {
                        clicked = true;
                        break;
                    }
                }
            }
        }
    }
}
