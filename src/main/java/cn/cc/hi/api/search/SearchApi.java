/*
 * Posts a member search to SearchNetService with the query under "q" and a paging offset. It
 * subscribes on the io scheduler and observes on the Android main thread. A JSONException is only
 * printed, and the partly built body is still sent.
 */
package cn.cc.hi.api.search;

import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.json.search.BaseSearchJson;

import com.zy.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;

public class SearchApi {
    public static Observable<BaseSearchJson<MemberInfoBean>> searchMembers(String q, long offset) {
        JSONObject body = new JSONObject();
        try {
            body.put("q", q);
            body.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance();
        return ApiClient.create(SearchNetService.class).searchMember(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
