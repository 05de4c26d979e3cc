/*
 * Configuration read from a response: diamond withdraw limits, sample and frozen periods, role and
 * feature switches, beauty values, preload sources, level images, video settings, stickers, a
 * lucky gift URL and a retry count.
 */
package cn.cc.hi.live.net.data;

import java.util.List;
import java.util.Map;

public class LiveConfigModel {
    public long diamond_withdraw_min;
    public long diamond_withdraw_max;
    public long sample_period;
    public long frozen_period;
    public boolean is_anchor;
    public boolean is_audience;
    public boolean pk_on;
    public boolean wallet_on;
    public String index_empty_text;
    public Map<String, Integer> beautify;
    public Map<String, String> preload_source;
    public Map<String, String> user_level_imgs;
    public LiveVideoConfig android_video_config;
    public List<StickerModel> sticker;
    public String lucky_gift_url;
    public boolean share_on;
    public int livepool_retry_time;
    public boolean task_panel_on;
}
