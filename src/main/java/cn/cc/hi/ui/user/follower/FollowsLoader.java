/*
 * Loads the members a user follows, page by page, keeping the server's next offset between
 * requests. detachView restarts from offset 0; attachView continues from the stored offset.
 */
package cn.cc.hi.ui.user.follower;

import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.json.member.MemberListJson;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;

import java.util.ArrayList;

public class FollowsLoader extends FollowListPresenter {
    private long userId;
    private long offset;

    public FollowsLoader(long userId) {
        this.userId = userId;
    }

    @Override
    public void detachView(FollowListCallback callback) {
        offset = 0;
        attachView(callback);
    }

    @Override
    public void attachView(FollowListCallback callback) {
        MemberApi.getFollowing(userId, offset).subscribe(new ApiSubscriber() {
            @Override
            protected void onResult(Object result) {
                onMembersLoaded((MemberListJson)result);
            }

            @Override
            protected void onError(ErrorInfo errorInfo) {
                callback.onInfoLoaded(errorInfo);
            }

            protected void onMembersLoaded(MemberListJson json) {
                // A null member list is replaced by an empty one before the callback sees it.
                if (json.memberList == null) {
                    json.memberList = new ArrayList<>();
                }
                // reset is evaluated before the new offset is stored, so only the page loaded from
                // offset 0 replaces the list; more is true only when the server returns 1.
                callback.onListLoaded(json.memberList, json.more==1, FollowsLoader.this.offset == 0);
                FollowsLoader.this.offset = json.offset;
            }
        });
    }
}
