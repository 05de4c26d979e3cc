/*
 * Maps a JSON page of top gifters, binding the key list to topGifters and keeping the more and
 * offset values beside it.
 */
package cn.cc.hi.live.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopGiftListJson {
    @SerializedName("more")
    public int more;
    @SerializedName("list")
    public List<TopGifter> topGifters;
    @SerializedName("offset")
    public long offset;
}
