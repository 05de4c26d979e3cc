/*
 * Receives a share outcome, success or error, keyed by the platform name.
 */
package com.zy.auth;

public interface ShareListener {

    /**
     * 分享成功时调用
     */
    void onShareSuccess(String platform);

    /**
     * 分享失败
     */
    void onShareError(String platform, SocialException error);

}
