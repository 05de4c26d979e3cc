package cn.cc.hi.live.net.data;

public class LiveBoxModel {
    public int id;
    public String title;
    public String link;
    public String[] covers;

    /**
     * Returns the first cover, or an empty string when covers is null or empty.
     */
    public String getCover() {
        return covers != null && covers.length > 0 ? covers[0] : "";
    }
}
