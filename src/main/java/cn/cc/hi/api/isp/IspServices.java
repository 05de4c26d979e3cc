/*
 * Declares one Retrofit endpoint that POSTs a JSON body and parses the reply into
 * IpInfoManager.IpInfo.
 */
package cn.cc.hi.api.isp;

import cn.cc.hi.common.manager.IpInfoManager;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IspServices {

    @POST("/setting/get_location_v2")
    Observable<IpInfoManager.IpInfo> config(@Body JSONObject jsonBody);

}
