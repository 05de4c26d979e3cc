/*
 * Plain holder pairing an integer code with its display text.
 */
package cn.cc.hi.live.controller;

public class LabelItem {
    public int code;
    public String text;

    public LabelItem(int code, String text) {
        this.code = code;
        this.text = text;
    }

}
