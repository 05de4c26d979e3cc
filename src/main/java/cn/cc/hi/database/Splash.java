/*
 * Plain data holder for one splash entry: image paths, link, display duration, active time window
 * and status.
 */
package cn.cc.hi.database;

public class Splash {

    public long tid;
    public int version;
    public int type;

    public String imageLocalUrl;
    public String imageUrl;
    public String activity_url;
    public long duration;
    public long startTime;
    public long endTime;
    public int status;

}
