/*
 * Wraps one public string, stored exactly as given, null included.
 */
package cn.cc.hi.live.ui.event;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
