/*
 * Builds a JSON object holding the login state, the member nickname, the status-bar inset and the
 * common API params. It URL-encodes that object as UTF-8 and appends it to the given URL as the
 * `deviceinfo` query parameter.
 */
package cn.cc.hi.ui.webview;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;

import com.android.ui.statusbar.StatusBarCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * deviceinfo 查询参数构造工具
 */
public class DeviceInfoAppender {

    public static String buildDeviceInfoUrl(Window window, String url) {
        JSONObject info = new JSONObject();
        final Account account = Account.INSTANCE;
        // userstatus: 0=未登录, 1=游客账号, 2=其他账号
        final int userStatus;
        // A user id of 0 is checked before `isGuest`, so any account with id 0 reports 0 whatever
        // its guest flag.
        if (account.getUserId() == 0) {
            userStatus = 0;
        } else if (account.isGuest()) {
            userStatus = 1;
        } else {
            userStatus = 2;
        }
        try {
            info.put("userstatus", userStatus);
            final MemberInfoBean memberInfoBean = account.getMemberInfo();
            info.put("locale", "in");
            if (memberInfoBean != null) {
                info.put("nickname", memberInfoBean.nickName);
            }
            // window 可能为 null
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Dividing the status-bar height in pixels by the screen density gives dp. For
                // example, 72 px at density 3.0 gives 24.
                info.put("paddingTop", StatusBarCompat.getStatusBarRect(window).height() / ScreenUtil.getDensity());
            } else {
                info.put("paddingTop", 0);
            }
        } catch (Exception e) {
            // If a put fails, the keys already written stay in the object, and the common params
            // are still added below.
            e.printStackTrace();
        }
        ApiHelper.addCommonParams(info);

        // 对json进行URL编码
        String encodeJson = "";
        try {
            // If encoding throws, `encodeJson` stays empty and the URL ends with `deviceinfo=` and
            // no value.
            encodeJson = URLEncoder.encode(info.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 拼接URL
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            url = url + "&deviceinfo=" + encodeJson;
        } else {
            url = url + "?deviceinfo=" + encodeJson;
        }
        return url;
    }
}
