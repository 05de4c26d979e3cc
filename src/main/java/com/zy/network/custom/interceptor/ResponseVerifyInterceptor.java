/*
 * Post-processes responses. It follows a single 307 redirect, checks successful responses against
 * the request's Request-Type header, and for POST responses typed text/plain, application/json or
 * application/xcp replaces the body with decoded text. When the response carries an X-Xc-Proto-Req
 * key, the body is taken as hex text and decrypted with CryptoUtils.decryptGcm; otherwise it is
 * read as UTF-8. Verification and decoding buffer the body through the same source and read cloned
 * buffers, so later steps still see every byte. A failed decryption reaches the caller as
 * IOException, and a failed check as VerifyErrorException.
 */
package com.zy.network.custom.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.zy.network.custom.exception.VerifyErrorException;
import com.zy.network.util.CryptoUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回value校验
 */
public class ResponseVerifyInterceptor implements Interceptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * verifyImage compares the start of the body with each of the five signature arrays below; any
     * one matching at offset 0 accepts the body.
     */
    private static final byte[] JPEG_MAGIC = new byte[]{
            (byte) 0xFF,
            (byte) 0xD8,
            (byte) 0xFF,
    };

    private static final byte[] PNG_MAGIC = new byte[]{
            (byte) 0x89,
            (byte) 0x50,
            (byte) 0x4E,
            (byte) 0x47,
    };
    private static final byte[] GIF_MAGIC = new byte[]{
            (byte) 0x47,
            (byte) 0x49,
            (byte) 0x46,
            (byte) 0x38,
    };
    private static final byte[] MP4_MAGIC = new byte[]{
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x20,
            (byte) 0x66,
            (byte) 0x74,
            (byte) 0x79,
            (byte) 0x70,
    };

    private static final byte[] RIFF_MAGIC = new byte[]{
            (byte) 0x52,
            (byte) 0x49,
            (byte) 0x46,
            (byte) 0x46,
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 原始请求包
        Request request = chain.request();
        // 获取原始返回包
        Response response = chain.proceed(request);
        // Only a 307 is re-issued, once, with the same method, headers and body; a second 307 is
        // returned as is. A relative Location is resolved against the request URL, and one that
        // cannot be parsed yields null and keeps the first response.
        if (response.code() == 307) {
            String location = response.headers().get("Location");
            Log.i("重定向地址：", "location = " + location);
            HttpUrl redirectUrl = location == null ? null : request.url().resolve(location);
            if (redirectUrl != null) {
                // Releases the first response before the chain is called again.
                response.close();
                response = chain.proceed(request.newBuilder().url(redirectUrl).build());
            }
        }
        if (response.isSuccessful()) {
            // Verification reads the headers of the original request, not those of the redirected
            // one.
            verifyResponse(request, response);
            if (request.method().equalsIgnoreCase("post")) {
                String decryptData = null;
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    MediaType bodyType = responseBody.contentType();
                    if (bodyType != null && (bodyType.toString().contains("text/plain")
                            || bodyType.toString().contains("application/json")
                            || bodyType.toString().contains("application/xcp"))) {
                        BufferedSource source = responseBody.source();
                        // Buffers up to 10,000,000 bytes; a shorter body is buffered whole.
                        source.request(10000000);// Buffer the entire body.
                        Buffer buffer = source.buffer();
                        Charset charset = UTF_8;
                        // Reads a clone so the plain path below can still read the buffer itself.
                        byte[] reBytes = buffer.clone().readByteArray();
                        String reqHexKey = response.header("X-Xc-Proto-Req");
                        // 指定了加密方法
                        boolean keyIsEmpty = TextUtils.isEmpty(reqHexKey);
                        if (!keyIsEmpty) {
                            if (android.os.Build.VERSION.SDK_INT >= 19) {
                                try {
                                    // The body bytes become a String in the platform charset and
                                    // are then hex-decoded; the key comes from the response
                                    // header. Below API 19, or when decryption throws, decryptData
                                    // stays null.
                                    byte[] md5Bytes = CryptoUtils.decryptGcm(CryptoUtils.hexToBytes(new String(reBytes)),
                                            CryptoUtils.hexToBytes(reqHexKey),
                                            CryptoUtils.defaultKey.getBytes());
                                    decryptData = new String(md5Bytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            // 正常发送
                            decryptData = buffer.readString(charset);
                        }
                        try {
                            if (decryptData == null) {
                                // The source is closed either way: on success the new body holds
                                // the decoded string and keeps the original content type.
                                throw new IOException("response decrypt failed");
                            }
                            return response.newBuilder()
                                    .body(ResponseBody.create(responseBody.contentType(),
                                            decryptData))
                                    .build();
                        } finally {
                            source.close();
                        }
                    }
                }
            }
        }
        return response;
    }


    /**
     * rangeEquals buffers only as many bytes as it compares and does not consume them. An empty
     * body, a mismatch or a read error all lead to VerifyErrorException carrying the URL.
     */
    private void verifyImage(Response response) throws IOException {
        BufferedSource source = response.body().source();
        try {
            if (source.rangeEquals(0, ByteString.of(JPEG_MAGIC))) return;
            if (source.rangeEquals(0, ByteString.of(PNG_MAGIC))) return;
            if (source.rangeEquals(0, ByteString.of(GIF_MAGIC))) return;
            if (source.rangeEquals(0, ByteString.of(MP4_MAGIC))) return;
            if (source.rangeEquals(0, ByteString.of(RIFF_MAGIC))) return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        String url = response.request().url().toString();
        throw new VerifyErrorException("not image:" + url);
    }

    /**
     * The body must parse as a JSON object that has a "ret" key. The error message quotes at most
     * the first 200 characters, so a 50-character body appears in full.
     */
    private void verifyJson(Response response) throws IOException {
        // 加密的返回不做json校验
        if (!TextUtils.isEmpty(response.header("X-Xc-Proto-Req"))) {
            return;
        }
        BufferedSource source = response.body().source();
        source.request(10000000);// Buffer the entire body.
        String text = source.buffer().clone().readString(UTF_8);
        try {
            JSONObject obj = new JSONObject(text);
            // 对返回json格式的基础校验
            if (obj.has("ret")) return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = response.request().url().toString();
        throw new VerifyErrorException(
                "not json:" + url + ".body:" + text.substring(0, Math.min(200, text.length())));
    }

    private static String cachedHost = "";
    private static String cachedPath = "";

    /**
     * No Request-Type header means no check. A value containing "image" wins over "json", and
     * RequestEncryptInterceptor's "text/json" leads to verifyJson.
     */
    private void verifyResponse(Request request, Response response) throws IOException {
        String requestType = request.header("Request-Type");
        if (TextUtils.isEmpty(requestType)) {
            return;
        }
        if (requestType.contains("image")) {
            verifyImage(response);
        } else if (requestType.contains("json")) {
            verifyJson(response);
        }
    }
}
