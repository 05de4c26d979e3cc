/*
 * Profile of a user within a room: anchor flag, income and diamond totals, follow and speak
 * status, role, balance, ban data and medals. Some facts appear twice, as an int flag and a
 * boolean, such as is_room_manager with isRoomManager and is_speak_disable with isEnableSpeak, and
 * nothing here keeps each pair in step.
 */
package cn.cc.hi.live.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveUserModel {
    /**
     * 主播isanchor   1:是 0:不是
     */
    public int is_anchor;

    /**
     * Gson binds this field to the hiliveid key.
     */
    @SerializedName("hiliveid")
    public String hiliveId;


    public long total_crystal_recv;

    public long total_diamond_sent;

    /**
     * 主播扶持计划：0：未注册，1：主播+
     */
    public int isreg;

    public String name;

    public String sign;

    public boolean isAttention;

    public int atts;

    public int user_level;

    public long id;

    public long coin;


    public long income;

    public long fans;

    public long pk_value;


    public int gender;

    public boolean isEnableSpeak;

    /**
     * 1 为房管，0为非房管
     */
    public int is_room_manager;

    public boolean isRoomManager;

    /**
     * 用来表示返回当前用户的角色 0:观众 1:房管 2:超管 3:主播
     */
    public int requestUserRole;

    public long income_7days;

    public int follow_status;

    /**
     * 1 表示被禁言，0 表示没有被禁言
     */
    public int is_speak_disable;

    public long app_coin;

    public long total_contribution;

    public int role;

    /**
     * rank:用户在当前房间的累计充值金钱
     */
    public int rank;

    public String avatar;

    public boolean first_recharged;

    public UserBanModel ban;

    /**
     * Medal badges shown for the user, as Medal objects.
     */
    public List<Medal> live_epaulet_list;

}
