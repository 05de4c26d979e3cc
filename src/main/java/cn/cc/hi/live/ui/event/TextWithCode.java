/*
 * Pairs a text with an int code; the one-argument constructor delegates with code 0.
 */
package cn.cc.hi.live.ui.event;

public class TextWithCode {
    public String text;
    public int code;

    public TextWithCode(String text) {
        this(text, 0);
    }

    public TextWithCode(String text, int code) {
        this.text = text;
        this.code = code;
    }
}
