/*
 * Holds only the id of a recharge record.
 */
package cn.cc.hi.live.net.data;

public class RechargeModel {

    public long id;
}
