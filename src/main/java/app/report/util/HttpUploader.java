/*
 * Posts a JSON string over HTTP or HTTPS and reports the outcome through ResponseCallback.
 * postJson wraps the request in a FutureTask that runs on a shared cached thread pool. It then
 * blocks on that task, so to the caller it is synchronous, while both callbacks run on the pool
 * thread before postJson returns. The return value is the response body when the status is 200, an
 * empty string on other statuses or on an exception, and null if waiting on the task fails.
 */
package app.report.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.report.AnalyticsSdk;

/**
 * 上传json,POST
 * 支持https
 */
public final class HttpUploader {

    /**
     * Created eagerly when the class loads and shared by every caller.
     */
    public static HttpUploader instance = new HttpUploader();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpUploader getInstance() {
        return instance;
    }

    public interface ResponseCallback {
        void onError();
        void onSuccess();
    }

    public String postJson(final String url,
                           final String jsonBody,
                           final ResponseCallback callback) {

        AnalyticsSdk.log("HttpConnectionUtils", "url: " + url);
        AnalyticsSdk.log("HttpConnectionUtils", "jsonBody: " + jsonBody);

        final StringBuilder sb = new StringBuilder();

        Callable c = new Callable<String>() {
            @Override
            public String call() {
                return doPost();
            }

            public String doPost() {
                HttpURLConnection conn = null;
                try {
                    URL url1 = new URL(url);
                    conn = (HttpURLConnection) url1.openConnection();

                    // The verifier set here only delegates to the platform's default hostname
                    // verifier, which is looked up on each call.
                    if (conn instanceof HttpsURLConnection){
                        ((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
                    }

                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    try {
                        // If the UTF-8 write throws, the body is written again with writeBytes,
                        // which keeps only the low byte of each char.
                        out.write(jsonBody.getBytes(Charset.forName("UTF-8")));
                    } catch (Exception e) {
                        out.writeBytes(jsonBody);
                    }
                    out.flush();
                    out.close();

                    // 读取响应
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                        callback.onSuccess();
                        AnalyticsSdk.log("HttpConnectionUtils", "upload success...");
                    }else {
                        callback.onError();
                        AnalyticsSdk.log("HttpConnectionUtils", "upload failed. response code: " + conn.getResponseCode());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // This catch also receives exceptions thrown from inside onSuccess, and in
                    // that case onError runs after onSuccess.
                    callback.onError();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return sb.toString();
            }
        };

        FutureTask<String> task = new FutureTask<String>(c);
        executor.submit(task);
        String response = null;
        try {
            // Blocks the calling thread until the request ends. Each timeout is 8 seconds, so one
            // post can take around 16 seconds before a redirect is followed.
            response = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

}
