/*
 * Room member lists: the caller's own entry, speakers, managers and billboard members.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class MemberListInfo {

    public MemberInfo my;

    public List<MemberInfo> speak;

    public List<MemberInfo> managers;

    public List<MemberInfo> billboard;
}
