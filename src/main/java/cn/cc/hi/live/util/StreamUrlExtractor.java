/*
 * Picks one playback URL from a stream map, taking the first entry of the aspect_low urls array
 * and falling back to the first origin url.
 */
package cn.cc.hi.live.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StreamUrlExtractor {

    public static String extractUrl(JSONObject urlMap) {
        if (urlMap != null && urlMap.containsKey("aspect_low")) {
            // 优先取aspect_low
            JSONObject streamsObj = urlMap.getJSONObject("aspect_low");
            if (streamsObj != null && streamsObj.containsKey("urls")) {
                JSONArray urls = streamsObj.getJSONArray("urls");
                if (urls.size() > 0) {
                    return urls.getString(0);
                }
            }
        }

        if (urlMap != null && urlMap.containsKey("origin")) {
            // 否则取origin
            JSONObject streamsObj = urlMap.getJSONObject("origin");
            if (streamsObj != null && streamsObj.containsKey("urls")) {
                JSONArray urls = streamsObj.getJSONArray("urls");
                if (urls.size() > 0) {
                    return urls.getString(0);
                }
            }
        }

        // Reached when neither key holds a non-empty urls array, e.g. {"origin":{"urls":[]}}.
        return null;
    }
}
