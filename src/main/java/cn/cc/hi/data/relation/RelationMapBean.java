/*
 * Gson-mapped holder for the relation_map JSON object, mapping string keys to member info entries.
 */
package cn.cc.hi.data.relation;

import cn.cc.hi.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RelationMapBean {
    @SerializedName("relation_map")
    public HashMap<String, MemberInfoBean> relationMap;
}
