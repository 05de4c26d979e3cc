/*
 * Holds one integer follow_status code parsed from a response.
 */
package cn.cc.hi.live.net.data;

public class FollowStatusModel {
    public int follow_status;
}
