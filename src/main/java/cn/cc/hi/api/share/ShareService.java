/*
 * Declares three share POSTs, each taking a JSONObject body. One fetches ShareParams content, one
 * reports a result as ShareReportJson, and the activate call returns its reply as a raw org.json
 * JSONObject.
 */
package cn.cc.hi.api.share;

import cn.cc.hi.common.share.ShareParams;
import cn.cc.hi.json.ShareReportJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ShareService {
    // 获取分享app内容配置信息 POST /share/content
    @POST("/share/content")
    Observable<ShareParams> shareContent(@Body JSONObject jsonObj);

    // 上报app分享结果 POST /share/appreport
    @POST("/share/appreport")
    Observable<ShareReportJson> shareReport(@Body JSONObject jsonObj);

    // 上报app激活分享 POST /share/activate
    @POST("/share/activate")
    Observable<JSONObject> shareActivate(@Body JSONObject jsonObj);
}
