/*
 * Pairs a numeric user id with a nickname, both stored as passed.
 */
package cn.cc.hi.live.ui.event;

public class UserTag {
    public long userId;
    public String nickname;

    public UserTag(long userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }
}
