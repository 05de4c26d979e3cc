/*
 * Describes one sticker with its name, image and path, plus total and progress counters and a
 * downloading flag.
 */
package cn.cc.hi.live.net.data;

public class StickerModel {
    public String name;
    public String img;
    public String path;
    public int canIcon;
    public int total;
    public int progress;
    public boolean downloading;
    public String model;
}
