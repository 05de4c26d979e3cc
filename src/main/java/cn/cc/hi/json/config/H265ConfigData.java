/*
 * Immutable pair of a boxed system version and a list of FilterDevice entries read from
 * block_list. Both may be null, so callers check them before unboxing or iterating.
 */
package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.Metadata;

@Metadata
public final class H265ConfigData {

    @SerializedName(value = "sys_ver")
    private final Integer sysVer;
    @SerializedName(value = "block_list")
    private final List<FilterDevice> filterData;

    public H265ConfigData(Integer sysVer, List<FilterDevice> filterData) {
        this.sysVer = sysVer;
        this.filterData = filterData;
    }

    public final List<FilterDevice> getFilterData() {
        return filterData;
    }

    public final Integer getSysVer() {
        return sysVer;
    }
}
