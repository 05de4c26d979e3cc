/*
 * Resolves a host's IPv4 addresses over DNS-over-HTTPS by sending a JSON GET query with the host
 * placed into a URL template. The shared OkHttp client is built lazily on the first lookup. Each
 * reply is reduced to a status code, a list of addresses and one TTL.
 */
package cn.cc.hi.common.network.doh.dns;

import cn.cc.hi.common.network.doh.Refreshable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DohConfig {
    /** DOH URL */
    private static String dohUrl = "https://dns.google/resolve?name=$$&type=a&do=1";
    /** 占位符  */
    private static String placeholder = "$$";
    /** 解析结果中IP地址的键  */
    private static String dataKey = "data";
    /** 解析结果中TTL的键  */
    private static String ttlKey = "TTL";
    /** 解析结果中类型的键  */
    private static String typeKey = "type";
    /** 返回结果状态的键  */
    private static String statusKey = "Status";
    /** 返回结果数据的键  */
    private static String answerKey = "Answer";
    /**
     * Volatile so that the double-checked creation in lookup hands other threads a fully built
     * client.
     */
    public static volatile OkHttpClient client;

    /**
     * Asks the DoH server for the A records of host. errCode is the answer's Status (-1 when the
     * query itself failed); ips holds the addresses of the type-1 answers, ttl the smallest TTL.
     */
    public static Refreshable.DohResult lookup(String host) {
        Refreshable.DohResult result = new Refreshable.DohResult();
        result.ips = new ArrayList<>();
        if (client == null) {
            synchronized (DohConfig.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10L, TimeUnit.SECONDS)
                            .readTimeout(10L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        // The host goes into the URL unescaped, replacing every "$$".
        Request request = new Request.Builder().url(dohUrl.replace(placeholder, host)).get().build();
        try (Response response = client.newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            result.errCode = json.optInt(statusKey, -1);
            JSONArray answers = json.optJSONArray(answerKey);
            int ttl = -1;
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONObject answer = answers.optJSONObject(i);
                // Type 1 is the DNS A record, so CNAME and other records in the answer are
                // skipped.
                if (answer == null || answer.optInt(typeKey) != 1) {
                    continue;
                }
                result.ips.add(answer.optString(dataKey));
                int answerTtl = answer.optInt(ttlKey, 0);
                // Keeps the smallest TTL, with -1 meaning none seen yet: TTLs of 300 then 60 give
                // 60.
                ttl = ttl < 0 ? answerTtl : Math.min(ttl, answerTtl);
            }
            // With no A answers, ttl is still -1 and is reported as 0.
            result.ttl = Math.max(ttl, 0);
        } catch (Exception e) {
            // Errors such as a network failure or a non-JSON body set -1, while ips keeps any
            // addresses added before the failure.
            result.errCode = -1;
        }
        return result;
    }
}
