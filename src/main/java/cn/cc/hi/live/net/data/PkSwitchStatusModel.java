/*
 * Carries whether PK is switched on (1) or off (-1).
 */
package cn.cc.hi.live.net.data;

public class PkSwitchStatusModel {

    /**
     * PK开启状态 1、开启，-1、关闭(默认开启)
     */
    public int switch_status;
}
