/*
 * Live PK score view: both sides' values and session ids, cheer member lists, the target member,
 * remaining time and PK and punishment durations.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class PKInfoModel {

    public int left_duration;

    public int value;

    public List<PKUser> cheer_members;

    public int pk_state;

    public long target_sid;

    public PKUser target_member;

    public List<PKUser> target_cheer_members;

    public long sid;

    public int target_value;

    public int pk_duration;

    public int punish_duration;
}
