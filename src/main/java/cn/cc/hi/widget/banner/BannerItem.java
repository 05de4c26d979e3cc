package cn.cc.hi.widget.banner;

import com.google.gson.u353d.u3cae_2;

/**
 * Gson model for one banner entry. Each field is bound by the key named in its annotation.
 */
public class BannerItem {
    @u3cae_2(㔽 = "img")
    public String imageUrl;

    /**
     * A primitive field, so it stays 0 when the key is absent.
     */
    @u3cae_2(㔽 = "activity_id")
    public long activityId;

    @u3cae_2(㔽 = "scheme")
    public String scheme;


}
