/*
 * Carries the aliyun_enable switch as an int flag.
 */
package cn.cc.hi.data;

import com.google.gson.annotations.SerializedName;

public class AliyunConfig {


    /**
     * 开关配置
     */
    @SerializedName("aliyun_enable")
    public int aliyunEnable;

}
