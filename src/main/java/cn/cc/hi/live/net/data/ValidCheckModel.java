/*
 * Carries a single description string from a validity check.
 */
package cn.cc.hi.live.net.data;

public class ValidCheckModel {

    public String desc;
}
