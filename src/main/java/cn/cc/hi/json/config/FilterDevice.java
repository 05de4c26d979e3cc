/*
 * Immutable record of a brand, a model and a boxed system version. Only sys_ver is renamed for
 * JSON, while brand and model use their field names under Gson's default naming. sysVer may be
 * null.
 */
package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public final class FilterDevice {
    private final String brand;
    private final String model;
    @SerializedName(value = "sys_ver")
    private final Integer sysVer;

    /**
     * Arguments come in the order sysVer, brand, model, which differs from the field declaration
     * order.
     */
    public FilterDevice(Integer sysVer, String brand, String model) {
        this.sysVer = sysVer;
        this.brand = brand;
        this.model = model;
    }

    public final String getBrand() {
        return brand;
    }

    public final String getModel() {
        return model;
    }

    public final Integer getSysVer() {
        return sysVer;
    }

}
