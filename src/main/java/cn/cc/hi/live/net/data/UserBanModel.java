/*
 * Holds three flags for sending gifts, recharging and withdrawing, each false until set.
 */
package cn.cc.hi.live.net.data;

public class UserBanModel {

    public boolean send_gift;
    public boolean recharge;
    public boolean withdraw;
}
