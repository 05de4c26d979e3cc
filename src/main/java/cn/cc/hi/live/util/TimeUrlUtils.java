/*
 * Formats durations as clock strings and merges query parameters into a URL, using parseQuery to
 * skip keys the URL already carries.
 */
package cn.cc.hi.live.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TimeUrlUtils {

    /**
     * Hours appear only when non-zero and are not wrapped: 3723000 ms gives "01:02:03", 59000 ms
     * gives "00:59".
     */
    public static String formatMillis(long millis) {
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        long minPart = minutes % 60;
        long secPart = seconds % 60;

        if (hours == 0) {
            return String.format("%02d:%02d", minPart, secPart);
        } else {
            return String.format("%02d:%02d:%02d", hours, minPart, secPart);
        }
    }

    /**
     * Same layout as formatMillis, taking whole seconds.
     */
    public static String formatSeconds(long seconds) {
        long minutes = seconds / 60;
        long hours = minutes / 60;

        long minPart = minutes % 60;
        long secPart = seconds % 60;

        if (hours == 0) {
            return String.format("%02d:%02d", minPart, secPart);
        } else {
            return String.format("%02d:%02d:%02d", hours, minPart, secPart);
        }
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }

        Map<String, String> existingParams = parseQuery(url);
        StringBuilder putInNewParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!existingParams.containsKey(entry.getKey())) {
                putInNewParams.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");
            }
        }
        // Drops the trailing ampersand left by the loop.
        if (putInNewParams.length() > 0) {
            putInNewParams = new StringBuilder(putInNewParams.substring(0, putInNewParams.length() - 1));
        }

        try {
            URL parsedUrl = new URL(url);
            String query = parsedUrl.getQuery();
            // getQuery is null with no question mark and empty with a bare trailing one, so both
            // land here and only the missing separator is added.
            if (TextUtils.isEmpty(query)) {
                if (url.endsWith("?")) {
                    return String.format("%s%s", url, putInNewParams.toString());
                } else {
                    return String.format("%s?%s", url, putInNewParams.toString());
                }
            } else {
                return String.format("%s&%s", url, putInNewParams.toString());
            }
        } catch (MalformedURLException ex) {
            // Unparseable URLs come back unchanged.
            ex.printStackTrace();
            return url;
        }
    }

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> query_pairs = new HashMap<String, String>();

        if (url == null) {
            return query_pairs;
        }

        url = url.trim();
        if (url.equals("")) {
            return query_pairs;
        }

        // Only the part between the first and second question mark is read; values are not
        // URL-decoded.
        String[] split = url.split("\\?");
        if (split.length == 1) {
            return query_pairs;
        }

        String query = split[1];
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // A pair without "=" maps to an empty value, "a=1=2" keeps only "1", and a repeated
            // key keeps its last value.
            String[] keyVal = pair.split("=");
            query_pairs.put(keyVal[0], keyVal.length > 1 ? keyVal[1] : "");
        }

        return query_pairs;
    }
}
