/*
 * Describes the app configuration JSON read by Gson: a top-level version number and a config
 * object covering permissions, CDN hosts, diagnostics, home tabs, video and H.265 settings, push
 * dialogs, report reasons and feature toggles. Many toggles arrive as integers, and the helper
 * methods treat only the value 1 as on. Most nested classes just hold values. The few with logic
 * sample diagnosis reports, check tab and entrance data, and pick a recommended tag id by
 * searching a title for configured keywords.
 */
package cn.cc.hi.json.config;

import android.text.TextUtils;

import cn.cc.hi.data.BehaviorConfigBean;
import cn.cc.hi.data.ReportResonResult;
import cn.cc.hi.data.update.ForceUpdateInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AppConfigJson {

    @SerializedName(value = "config")
    public Config config;

    /**
     * Top-level number, separate from the current_version string inside config.
     */
    @SerializedName(value = "version")
    public int version;

    /**
     * Holds the settings under the config key. Fields with initializers keep those defaults when
     * Gson finds no matching key, and int fields without one read as 0.
     */
    public static class Config {
        @SerializedName(value = "authority")
        public PermissionInfo permissionInfo;

        @SerializedName(value = "cdn")
        public CdnServer cdnServer;

        @SerializedName(value = "api_diagnosis")
        public NetWorkDiagnosis netWorkDiagnosis;

        @SerializedName(value = "bg_skip_load")
        public List<DeviceInfo> bgUnloadDevInfo;

        /**
         * Starts as an empty set, so an absent key leaves an empty set rather than null. Duplicate
         * ids in the JSON array collapse into one entry.
         */
        @SerializedName(value = "system_mids")
        public HashSet<Long> systemMids = new HashSet<>();

        @SerializedName(value = "behavior")
        public BehaviorConfigBean behavior;

        @SerializedName(value = "upgrade_info")
        public ForceUpdateInfo forceUpdateInfo;

        @SerializedName(value = "home_page_activity_entrance")
        public HomePageActivityEntrance homePageActivityEntrance;

        @SerializedName(value = "current_version")
        public String serverVersion;

        // 分享域名
        @SerializedName(value = "share_domain")
        public String shareDomain;

        //apm
        @SerializedName(value = "apm_net_weight")
        public int apmNetMonitor;
        @SerializedName(value = "push_monitor_weight")
        public int pushMonitor;
        @SerializedName(value = "cdn_monitor_weight")
        public int cdnMonitor;

        // 广告插槽是否预加载
        @SerializedName(value = "ad_slot_unity_preload")
        public int adSlotUnityPreload = 0;

        //评论回复是否通知
        @SerializedName(value = "notify_comment")
        public boolean showNotifyComment = true;

        //apm开关
        @SerializedName(value = "apm_enable")
        public boolean apmEnable = false;

        //首页新tab接口
        @SerializedName(value = "new_homepage_tabs")
        public ArrayList<homePageTab> listHomePageTabs;

        //启动页是否优先展示活动
        @SerializedName(value = "splash_priority_activity_first")
        public int showActivityFirst;

        /**
         * Stays null when the key is absent, since no default list is set.
         */
        @SerializedName("traceroute_list")
        public ArrayList<String> traceRouteList;

        //低配华硕机型UI开关
        @SerializedName("low_asus_ui_enable")
        public int lowAsusUIEnable = 0;

        @SerializedName("h265_open_check")
        public int h265OpenCheck;

        @SerializedName("h265_config")
        public H265ConfigData h265ConfigData;

        //搜索好友描述文案
        @SerializedName("search_friends_desc")
        public String searchFriendsDesc;

        //视频加载配置
        @SerializedName("video_quality_config")
        public VideoLoadConfig videoLoadTypeData;

        /**
         * FB激励视频是否开启老虎机
         */
        @SerializedName("enable_slot_machine_fb_rewarded_video_insurance")
        public int enableSlotMachineFB;

        /**
         * 资源推荐入口是否开启
         */
        @SerializedName("resource_recommand_enable")
        public int trend_enable;

        /**
         * 视频是否强制使用https
         */
        @SerializedName("https_retry")
        public int https_retry;

        /**
         * 是否启用Firebase短信验证
         */
        @SerializedName("firebase_sms_enable")
        public int firebaseSmsEnable;

        /**
         * 推送引导弹窗配置
         */
        @SerializedName(value = "push_global_dialog_max_times")
        public int pushGlobalDialogMaxTimes;

        /**
         * These day and count settings are read as plain integers. No range is enforced here, so 0
         * or negative values pass through unchanged.
         */
        @SerializedName(value = "push_global_dialog_first_days")
        public int pushGlobalDialogFirstDays;

        @SerializedName(value = "push_global_dialog_interval_days")
        public int pushGlobalDialogIntervalDays;

        @SerializedName(value = "gp_cronet")
        public int gpCronet;

        @SerializedName(value = "report_reasons")
        public ReportResonResult reportReasons;

        @SerializedName(value = "quick_comments")
        public ArrayList<String> quickComments;

        @SerializedName(value = "task_center")
        public TaskCenterConfig taskCenter;

        @SerializedName(value = "game_center")
        public GameCenterConfig gameCenter;

        /**
         * 帖子创建标签推荐
         */
        @SerializedName(value = "post_rec_category")
        public PostCreateRecTag postCreateRecTag;

        /**
         * wifi下是否预加载视频
         */
        @SerializedName(value = "preloading_wifi_enable")
        public int preloadingWifiEnable;


        /**
         * Only the exact value 1 enables preloading. A value of 0 or 2, or a missing key read as
         * 0, gives false.
         */
        public boolean preLoadVideoInWifiEnable() {
            return preloadingWifiEnable == 1;
        }

        /**
         * 视频是否强制使用https
         */
        public boolean videoHttpsForceEnable() {
            // Same 1-only rule: https_retry of 1 returns true, and any other value returns false.
            return https_retry == 1;
        }

        /**
         * 资源推荐入口是否开启
         */
        public boolean trendEntranceEnable() {
            return trend_enable == 1;
        }

        /**
         * 首页新增tab
         */
        public List<homePageTab> getHomePageTabs() {
            // Returns the stored list itself, which is null when new_homepage_tabs was absent.
            // Entries are not filtered, so invalid tabs reach callers unless they check isVaild.
            return listHomePageTabs;
        }

        public boolean isLowAsusEnable() {
            return this.lowAsusUIEnable == 1;
        }
    }


    /**
     * Two integer settings read from location and phone_state. No meaning is assigned to their
     * values here.
     */
    public static class PermissionInfo {

        @SerializedName(value = "location")
        public int location;

        @SerializedName(value = "phone_state")
        public int phone_state;
    }

    /**
     * Image and video server strings from the cdn object. Either may be null.
     */
    public static class CdnServer {
        @SerializedName(value = "image")
        public String imageServer;

        @SerializedName(value = "video")
        public String videoServer;
    }


    /**
     * Sampling rate and domain for API diagnosis. shouldReport treats ratio as a percentage.
     */
    public static class NetWorkDiagnosis {
        @SerializedName(value = "ratio")
        public long ratio;

        @SerializedName(value = "domain")
        public String diagnosisDomain;

        /**
         * 按ratio百分比抽样决定是否上报
         */
        public boolean shouldReport() {
            // A ratio of 0 or below turns reporting off outright, without drawing a random number.
            if (ratio <= 0) {
                return false;
            } else {
                // Math.random gives a value in [0,1), so random is an integer from 0 to 99. With
                // ratio 30, the values 0 to 29 pass, about 30 percent of calls. Any ratio of 100
                // or more always passes.
                int random = (int) (Math.random() * 100);
                return random < ratio;
            }
        }
    }

    /**
     * One home page tab entry. isVaild checks only the display name and the filter name, and
     * ignores the icon, the extra object and the doh flag.
     */
    public static class homePageTab {
        @SerializedName(value = "display_name")
        public String tabName;

        @SerializedName(value = "display_icon")
        public String tabIcon;

        @SerializedName(value = "filter_name")
        public String filterName;

        @SerializedName(value = "extra_obj")
        public ExtraObj extraObj;

        @SerializedName(value = "support_video_doh")
        public int dohSupport;

        public boolean isVaild() {
            // TextUtils.isEmpty treats null and the empty string alike, so a missing key or an
            // empty value fails. A string of spaces still passes.
            return !TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(filterName);
        }

        /**
         * 是否为cov19 tab
         */
        public boolean isCov19Tab() {
            // A tab without extra_obj returns false here instead of throwing.
            return extraObj != null && extraObj.isCov19Tab();
        }

        public static class ExtraObj {
            @SerializedName(value = "type")
            public String type;

            public boolean isCov19Tab() {
                // Case-insensitive equality: the type COV19 or Cov19 matches and cov19x does not.
                // A null or empty type returns false before any comparison.
                return !TextUtils.isEmpty(this.type) && (type.compareToIgnoreCase("cov19") == 0);
            }
        }
    }

    /**
     * 首页入口动效
     */
    public static class HomePageActivityEntrance {
        @SerializedName(value = "img_url")
        public String imgUrl;

        @SerializedName(value = "activity_id")
        public long activityId = 0;

        @SerializedName(value = "scheme")
        public String scheme;

        /**
         * Valid only when both the image address and the scheme are non-empty. activityId is not
         * checked and defaults to 0.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(scheme);
        }
    }

    /**
     * Brand and integer system version for one entry of the bg_skip_load list.
     */
    public static class DeviceInfo {
        @SerializedName(value = "brand")
        public String brand;

        @SerializedName(value = "sys_ver")
        public int sysVersion;
    }

    /**
     * Maps keywords to tag ids, with separate maps for video and image posts. Both getters share
     * one search routine.
     */
    public static class PostCreateRecTag {
        @SerializedName("video")
        public JSONObject videoTagRec;

        @SerializedName("image")
        public JSONObject imageTagRec;

        public long getCreateImgPostRecTagId(String title) {
            return getCreatePostRecTagId(imageTagRec, title);
        }

        public long getCreateVideoPostRecTagId(String title) {
            return getCreatePostRecTagId(videoTagRec, title);
        }

        // 返回标题中包含的第一个key对应的标签id
        public long getCreatePostRecTagId(JSONObject jsonObject, String title) {
            // Returns 0 for an empty or null title, a null map or an empty map, so 0 also means no
            // match.
            if (TextUtils.isEmpty(title) || jsonObject == null || jsonObject.length() == 0) {
                return 0;
            }
            // Lowercasing both the title and each key makes the match case-insensitive.
            title = title.toLowerCase();
            Iterator<String> iterator = jsonObject.keys();
            // The first key found as a substring wins, in the JSONObject's iteration order. For
            // example, the title My Cat Clip with the map {cat: 12} lowercases to my cat clip,
            // which contains cat, so the method returns 12.
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (title.contains(key.toLowerCase())) {
                    // optLong yields 0 when the value cannot be read as a number, which callers
                    // cannot tell apart from no match.
                    return jsonObject.optLong(key);
                }
            }
            return 0;
        }
    }

    // 任务中心配置
    public static class TaskCenterConfig {
        /**
         * Title, description, scheme and an integer enable flag for the task center. No helper
         * here interprets enable.
         */
        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "desc")
        public String desc;

        @SerializedName(value = "scheme")
        public String scheme;

        @SerializedName(value = "enable")
        public int enable;
    }

    // 游戏中心配置
    public static class GameCenterConfig {
        /**
         * Same shape as the task center settings, but without a description.
         */
        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "scheme")
        public String scheme;

        @SerializedName(value = "enable")
        public int enable;
    }
}
