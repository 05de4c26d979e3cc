/*
 * Upgrades a video bean's watermarked URL from http to https in place, but only when a
 * common-preferences flag, false by default, is set.
 */
package cn.cc.hi.download;

import android.text.TextUtils;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.data.media.ServerVideoBean;

/**
 * 下载url相关的功能
 */
public class DownloadUrlUtils {

  private static String httpsEnableKey = "down_url_https_enable";

  /**
   * 是否强制使用https
   */
  public static boolean isHttpsEnabled(){
    return AppPrefs.getCommonPrefs().getBoolean(httpsEnableKey,false);
  }

  /**
   * 强制替换url使用https
   */
  public static void forceHttpsUrl(ServerVideoBean bean){
    if(isHttpsEnabled() && bean != null && !TextUtils.isEmpty(bean.urlWithWM) && !bean.urlWithWM.startsWith("https")){
      bean.urlWithWM = bean.urlWithWM.replaceFirst("^http", "https");
    }
  }
}
