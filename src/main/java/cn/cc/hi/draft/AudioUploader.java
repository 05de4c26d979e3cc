/*
 * Uploads one audio file as a multipart form part and reports the outcome through UploadCallback.
 * upload() builds the "file" part, unsubscribes any earlier subscriber, then subscribes a new one
 * to UploadApi.uploadSound, with the request on the io scheduler and results on the Android main
 * thread. A response counts as success only when its JSON has a non-empty "uri". Errors and
 * missing data become a false result with a message.
 */
package cn.cc.hi.draft;

import android.text.TextUtils;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.upload.body.ProgressRequestBody;
import cn.cc.hi.upload.http.UploadApi;

import java.io.File;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import rx.Subscriber;

public class AudioUploader {

    public interface UploadCallback {
        void onUploadResult(boolean success, String audioUri, String errMsg);
    }

    private String filePath;
    private String fileType;
    private UploadCallback callback;
    private UploadApi uploadApi = new UploadApi();
    /**
     * Holds only the subscriber from the latest upload() call; cancel() unsubscribes it and sets
     * it to null.
     */
    private Subscriber<JSONObject> subscription;

    public AudioUploader(String filePath, String fileType, UploadCallback callback) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void upload() {

        // When filePath is null the part stays null and is still handed to uploadSound.
        MultipartBody.Part body = null;
        if(filePath != null) {
            File file = new File(filePath);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, null);
            body = MultipartBody.Part.createFormData("file", file.getName(), progressRequestBody);
        }

        // Dropping the previous subscriber before replacing it means that if upload() is called
        // twice, the callback hears only from the second upload.
        cancel();
        subscription = new Subscriber() {

            @Override
            public void onNext(Object response) {
                JSONObject json = (JSONObject) response;
                handleResult(json);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // With no callback, both the error path and the result path return without doing
                // anything.
                if(callback == null){
                    return;
                }
                if(e == null){
                    // A null throwable has no message, so the generic string resource is reported
                    // instead.
                    callback.onUploadResult(false, null, StringResources.getString(R.string.sounduploader_1001));
                } else {
                    callback.onUploadResult(false, null, e.getMessage());
                }
            }

            public void handleResult(JSONObject jsonResult) {
                if(callback == null){
                    return;
                }
                if(jsonResult == null){
                    // 上传音频信息为空
                    callback.onUploadResult(false, null, StringResources.getString(R.string.sounduploader_1001));
                    return;
                }

                // optString gives an empty string for a missing key, so both {} and {"uri":""}
                // fall into the failure branch below.
                String audioUri = jsonResult.optString("uri");
                if(TextUtils.isEmpty(audioUri)){
                    // 上传音频信息为空
                    callback.onUploadResult(false, null, StringResources.getString(R.string.sounduploader_1001));
                    return;
                }
                callback.onUploadResult(true, audioUri, null);
            }
        };

        // Because of observeOn, onNext and onError, and therefore the callback, run on the main
        // thread.
        uploadApi.uploadSound(body, fileType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscription);
    }

    public void cancel() {
        unsubscribeQuietly(subscription);
        subscription = null;
    }

    /**
     * Catches any Exception or Error that unsubscribe throws, so cancel() still gets to null the
     * field.
     */
    public <T> void unsubscribeQuietly(Subscriber<T> subscriber) {
        if (subscriber == null) {
            return;
        }
        try {
            subscriber.unsubscribe();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error se){
            se.printStackTrace();
        }
    }
}
