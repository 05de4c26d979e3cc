/*
 * Generic page of search results with list, more flag, total and offset. Gson fills list with T
 * objects only when given the full parameterized type.
 */
package cn.cc.hi.json.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索基类
 */


public class BaseSearchJson<T> {

    @SerializedName(value = "list")
    public List<T> list;
    @SerializedName(value = "more")
    public int more;
    @SerializedName(value = "total")
    public long total;
    @SerializedName(value = "offset")
    public long offset;
}
