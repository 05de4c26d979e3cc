/*
 * Wraps UploadService calls and adds the shared base request parameters to each upload.
 */
package cn.cc.hi.upload.http;

import cn.cc.hi.api.ApiHelper;

import com.zy.network.ApiClient;
import com.zy.util.JsonUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UploadApi {

    private UploadService service;

    public UploadApi() {
        // ApiClient is initialised before the service proxy is created from it.
        ApiClient.init();
        service = ApiClient.create(UploadService.class);
    }

    /**
     * 音频上传
     */
    public Observable<JSONObject> uploadSound(MultipartBody.Part part, String format) {
        // Base params arrive as a JSON string and are parsed so that the format field can be
        // added; if put fails, the body is sent without it.
        JSONObject baseParams = JsonUtil.toJsonObject(ApiHelper.buildBaseParamsString());
        try {
            baseParams.put("format", format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text travels as the "json" multipart part next to the audio file part.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"),
                baseParams.toString());
        return service.uploadSound(part, body);
    }
}
