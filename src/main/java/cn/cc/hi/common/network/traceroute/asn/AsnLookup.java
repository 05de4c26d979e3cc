/*
 * Maps an IP address to its autonomous system number through a public IP-to-ASN JSON service,
 * returning the number as text or an empty string. One lazily built OkHttp client with 10-second
 * timeouts is shared by all lookups.
 */
package cn.cc.hi.common.network.traceroute.asn;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import cn.cc.hi.common.network.doh.dns.DohConfig;

public class AsnLookup {

    private static String asnUrl = "https://api.iptoasn.com/v1/as/ip/$$";
    private static String placeholder = "$$";
    private static String asNumberKey="as_number";
    private static String announcedKey="announced";
    private static OkHttpClient client;

    private static OkHttpClient createClient() {
        if (client==null) {
            synchronized (DohConfig.class) {
                if (client==null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10L, TimeUnit.SECONDS)
                            .readTimeout(10L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public static String lookupAsn(String ipAddress) {
        // Addresses that fail IpUtils.isValidIp return "" before any request is made.
        if (!IpUtils.isValidIp(ipAddress)) {
            return "";
        }
        OkHttpClient okHttpClient = createClient();
        String url = asnUrl.replace(placeholder, ipAddress);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            JSONObject jsonObj = new JSONObject(response.body().string());
            // Only an announced prefix counts: a reply with announced false, or without as_number,
            // gives "".
            if (jsonObj.has(announcedKey) && jsonObj.optBoolean(announcedKey) && jsonObj.has(asNumberKey)) {
                // An as_number of 64500 comes back as "64500".
                int asn = jsonObj.getInt(asNumberKey);
                return String.valueOf(asn);
            }
        }catch (Exception e){
            // Network, parse and type errors are printed and also end in "".
            e.printStackTrace();
        }
        return "";
    }
}
