/*
 * PK opponent summary: ids, name, cocoid, live flag and avatar URLs.
 */
package cn.cc.hi.live.net.data;

public class PKMember {

    public long sid;

    public long id;

    public String name;

    public String cocoid;

    public int live_on;

    public AvatarUrls avatar_urls;
}
