/*
 * Wraps the whole JSON payload of an image-browsing request as a JSONObject parsed through
 * JsonUtil.
 */
package cn.cc.jsbridge.message;

import com.zy.util.JsonUtil;

import org.json.JSONObject;

/**
 * 查看图片
 */
public class BrowseImagesMessage {

    public static final String ACTION = "browseImages";

    /**
     * 整个 json 对象
     */
    public JSONObject json;

    public BrowseImagesMessage(String jsonString) {
        json = JsonUtil.parseObject(jsonString);
    }

    /**
     * Leaves json null, so users of this instance must set or check it.
     */
    public BrowseImagesMessage() {
    }

}
