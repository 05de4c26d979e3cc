/*
 * Holder-based lazy singleton that may keep an IP location lookup result and exposes only its ISP.
 */
package cn.cc.hi.common.manager;

import com.google.gson.annotations.SerializedName;

public class IpInfoManager {
    private static class Holder {
        private static final IpInfoManager INSTANCE = new IpInfoManager();
    }

    public static IpInfoManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Gson maps each field from the JSON key named in its SerializedName annotation; all values
     * are kept as strings, coordinates included.
     */
    public class IpInfo {
        /**
         * 省
         */
        @SerializedName("province")
        public String province;
        /**
         * 城市
         */
        @SerializedName("city")
        public String city;

        @SerializedName("longitude")
        public String longitude;

        @SerializedName("country")
        public String country;

        @SerializedName("country_code")
        public String countryCode;

        @SerializedName("latitude")
        public String latitude;

        @SerializedName("isp")
        public String isp;

        @SerializedName("province_code")
        public String provinceCode;

        @SerializedName("district")
        public String district;

        @SerializedName("district_code")
        public String districtCode;
    }

    /**
     * Null until assigned; getIsp guards against that.
     */
    IpInfo info;

    /**
     * Gives an empty string when no result is held, but may still give null if a held result lacks
     * an ISP.
     */
    public String getIsp() {
        if (info != null) {
            return info.isp;
        }
        return "";
    }
}
