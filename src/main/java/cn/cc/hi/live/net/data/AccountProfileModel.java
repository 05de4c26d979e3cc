/*
 * Plain data holder pairing a member record with a role, an is_white value and a VIP image URL.
 */
package cn.cc.hi.live.net.data;

public class AccountProfileModel {
    public LiveUserModel member;
    public int role;
    public int is_white;
    public String vip_img_url;
}
