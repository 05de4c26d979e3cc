/*
 * Declares one POST with no body to /setting/get_location, returning an untyped Object.
 */
package cn.cc.hi.api.setting;

import retrofit2.http.POST;

import rx.Observable;

public interface SettingService {
    @POST("/setting/get_location")
    Observable<Object> getLocation();
}
