/*
 * ProgressRequestBody passes total bytes, bytes written so far and code 0.
 */
package cn.cc.hi.upload.body;

public interface ProgressCallback {

    void onProgress(long total, long progress, int code);
}
