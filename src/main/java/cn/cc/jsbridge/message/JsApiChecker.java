/*
 * Answers a page's checkJsApi query over the JsBridge. A fixed list of supported action names is
 * built once when the class loads. The shared handler then reports each name the page asks about
 * as supported or not.
 */
package cn.cc.jsbridge.message;

import java.util.ArrayList;
import java.util.List;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.BridgeHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiChecker {

    public static final String CHECK_JS_API = "checkJsApi";

    public static BridgeHandler apiHandler;
    /**
     * Filled only in the static block; the handler reads it but never changes it.
     */
    private static List<String> supportedApis = new ArrayList<>();

    static {
        //checkJsApi
        supportedApis.add(CHECK_JS_API);

        //测评列表：viewAssess
        supportedApis.add("viewAssess");

        //关闭页面 closeWindow
        supportedApis.add("closeWindow");

        //发UGC createUGC
        supportedApis.add("createUGC");

        // networkTestInfo
        supportedApis.add("networkTestInfo");

        // getDeviceInfo
        supportedApis.add("getDeviceInfo");

        // 请求登录界面
        supportedApis.add("login");

        // 应用市场
        supportedApis.add("openMarket");
        // 查看相册
        supportedApis.add("browseImages");
        // 初始化自定义菜单
        supportedApis.add("initMenuConfig");

        // open h5
        supportedApis.add("openWindow");
        // view ugc
        supportedApis.add("viewUGC");
        // viewProfile
        supportedApis.add("viewProfile");

        // viewReview
        supportedApis.add("viewReview");

        // *分享到第三方平台
        supportedApis.add("share_empty");

        // 展示一个Toast
        supportedApis.add("toast");

        // 上传文件
        supportedApis.add("uploadFile");

        // Created after the list is filled in the same static block, so it is ready as soon as the
        // class is loaded.
        apiHandler = new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                try {
                    // Expects data to be a JSON array of names, such as ["toast","share"]; a
                    // string that is not an array throws and falls to the catch.
                    JSONArray array = new JSONArray(data);
                    JSONObject jsonObject = new JSONObject();
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        String apiName = array.getString(i);
                        // Each name maps to 1 if it is listed, else 0. For the example above the
                        // reply is {"toast":1,"share":0}, since only share_empty is listed, not
                        // share. A repeated name just overwrites its own key.
                        jsonObject.put(apiName, supportedApis.contains(apiName) ? 1 : 0);
                    }
                    jsCallback.onCallBack(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the page gets ret -1 instead of a per-name map, so it still
                    // receives a reply.
                    jsCallback.onCallBack("{\"ret\":-1}");
                }

            }
        };
    }


}
