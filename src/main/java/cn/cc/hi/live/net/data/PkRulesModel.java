/*
 * Title and rule lines of the PK rules text.
 */
package cn.cc.hi.live.net.data;

public class PkRulesModel {

    /**
     * PK 规则
     */
    public String title;

    /**
     * 规则内容
     */
    public String[] rules;
}
