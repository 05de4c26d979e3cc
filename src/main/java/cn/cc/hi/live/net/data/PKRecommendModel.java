/*
 * Wraps the list of PKUser entries in a PK recommendation reply.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class PKRecommendModel {

    public List<PKUser> list;
}
