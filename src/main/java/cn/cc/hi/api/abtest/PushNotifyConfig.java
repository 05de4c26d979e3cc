/*
 * Reads which pushed notifications to clear from the "push_notify_clear" entry, with "all" as the
 * default.
 */
package cn.cc.hi.api.abtest;

import com.google.gson.annotations.SerializedName;

/**
 * 清除推送通知配置
 *
 */
public class PushNotifyConfig {
    private static PushNotifyConfig instance;

    @SerializedName("type")
    public String type = "all";

    public static String getType(){
        // Reloaded on every call. A default instance keeps the field's "all".
        instance = ABCache.load("push_notify_clear", PushNotifyConfig.class);
        if(instance != null){
            return instance.type;
        }
        return "all";
    }
}
