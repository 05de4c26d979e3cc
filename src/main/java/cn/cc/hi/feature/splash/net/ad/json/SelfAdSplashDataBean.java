package cn.cc.hi.feature.splash.net.ad.json;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Description : 自有广告（开屏）
 */

public class SelfAdSplashDataBean implements Serializable {

    /**
     * 广告id
     */
    @SerializedName(value = "id")
    public long id;

    /**
     * 广告图片url
     */
    @SerializedName(value = "img_url")
    public String imgUrl;

    /**
     * 广告图片文件 (the downloaded image on this phone: not part of the server's JSON, so the
     * JSON reader leaves it alone)
     */
    public transient File image;

    /**
     * Raw int from "mode". Gson leaves it 0 when the key is missing.
     */
    @SerializedName(value = "mode")
    public int mode;

    /**
     * 内部跳转
     */
    @SerializedName(value = "lp_open_url")
    public String urlInternal;

    /**
     * 外部跳转
     */
    @SerializedName(value = "open_url")
    public String urlOutside;

    /**
     * 目标包名
     */
    @SerializedName(value = "pkg_name")
    public String pkgName;

    /**
     * 透传参数
     */
    @SerializedName(value = "callback")
    public String callback;

    /**
     * Sent as an int, not a boolean, and 0 when absent.
     */
    @SerializedName(value = "is_fullscreen")
    public int isFullscreen;

    /**
     * Raw int from "open_type", and 0 when absent.
     */
    @SerializedName(value = "open_type")
    public int openType;

    /**
     * 曝光上报地址列表
     */
    @SerializedName(value = "impression_urls")
    public List<String> impression_urls;

    /**
     * 点击上报地址列表
     */
    @SerializedName(value = "click_urls")
    public List<String> click_urls;

}
