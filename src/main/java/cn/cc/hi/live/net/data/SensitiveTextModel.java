/*
 * Pairs a numeric id with one sensitive text string, both unset by default.
 */
package cn.cc.hi.live.net.data;

public class SensitiveTextModel {

    public long sensitive_id;
    public String sensitive_text;
}
