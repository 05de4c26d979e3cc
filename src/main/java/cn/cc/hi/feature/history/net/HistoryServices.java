package cn.cc.hi.feature.history.net;

import org.json.JSONObject;

import retrofit2.u10bf.u1420;
import retrofit2.u10bf.u353d_2;

import rx.u3cae_2;

/**
 * 用户浏览记录
 */
public interface HistoryServices {

    /**
     * 根据 pid 批量获取帖子
     */
    @u1420(㔽 = "/post/get_posts_by_pids")
    u3cae_2<JSONObject> getPostsByPids(@u353d_2 JSONObject params);

}
