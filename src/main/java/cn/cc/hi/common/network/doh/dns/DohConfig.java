package cn.cc.hi.common.network.doh.dns;

import okhttp3.OkHttpClient;

/**
 * Holds the DNS-over-HTTPS query template and the JSON keys read from its answer; $$ in the URL
 * marks where the name goes.
 */
public class DohConfig {
    /** DOH URL */
    private static String dohUrl = "https://dns.google/resolve?name=$$&type=a&do=1";
    /** 占位符  */
    private static String placeholder = "$$";
    /** 解析结果中IP地址的键  */
    private static String dataKey = "data";
    /** 解析结果中TTL的键  */
    private static String ttlKey = "TTL";
    /** 解析结果中类型的键  */
    private static String typeKey = "type";
    /** 返回结果状态的键  */
    private static String statusKey = "Status";
    /** 返回结果数据的键  */
    private static String answerKey = "Answer";
    public static volatile OkHttpClient client;
}
