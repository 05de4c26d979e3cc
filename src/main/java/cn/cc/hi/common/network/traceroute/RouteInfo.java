/*
 * Holds one traceroute result for serialising with Gson under the given keys: the target host and
 * its IP, the hops in order, the finish time, and whether the route reached the target.
 */
package cn.cc.hi.common.network.traceroute;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RouteInfo {

    @SerializedName("host")
    public String host = "";

    @SerializedName("host_ip")
    public String ip = "";

    @SerializedName("update_time")
    public long timeUpdate = 0L;

    @SerializedName("route_list")
    public List<HopInfo> traceBeanList = new ArrayList<>();

    @SerializedName("is_reach_domain")
    public int isReach = 0;

    public static class HopInfo{
        @SerializedName("ip")
        public String ipAddress = "";

        @SerializedName("st")
        public String status = "";

        @SerializedName("an")
        public String answer = "";
    }

    public void finishRoute(){
        timeUpdate = System.currentTimeMillis();
        if (traceBeanList!=null && !traceBeanList.isEmpty()) {
            try {
                String lastIp = String.valueOf(traceBeanList.get(traceBeanList.size()-1).ipAddress);
                if (String.valueOf(ip).equalsIgnoreCase(lastIp)) {
                    isReach = 1;
                }
            }catch (Throwable e){

            }
        }
    }
}
