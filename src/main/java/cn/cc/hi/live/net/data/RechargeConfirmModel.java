/*
 * Recharge confirmation: a status code and the resulting diamond balance.
 */
package cn.cc.hi.live.net.data;

public class RechargeConfirmModel {

    public int status;

    public long diamond_balance;
}
