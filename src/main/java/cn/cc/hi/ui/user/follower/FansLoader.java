/*
 * Loads a member's fans page by page for a list screen, keeping the server's next offset between
 * calls. detachView resets the offset to 0 and loads; attachView loads the page at the current
 * offset.
 */
package cn.cc.hi.ui.user.follower;

import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.json.member.MemberListJson;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;

import java.util.ArrayList;

public class FansLoader extends FollowListPresenter {
    private long userId;
    private long offset;

    public FansLoader(long userId) {
        this.userId = userId;
    }

    @Override
    public void detachView(FollowListCallback callback) {
        offset = 0;
        attachView(callback);
    }

    @Override
    public void attachView(FollowListCallback callback) {
        MemberApi.getFans(userId, offset).subscribe(new ApiSubscriber() {
            @Override
            protected void onResult(Object result) {
                onMembersLoaded((MemberListJson)result);
            }

            @Override
            protected void onError(ErrorInfo errorInfo) {
                callback.onInfoLoaded(errorInfo);
            }

            protected void onMembersLoaded(MemberListJson json) {
                // A missing list becomes empty, so the callback never receives null.
                if (json.memberList == null) {
                    json.memberList = new ArrayList<>();
                }
                // reset is read before the offset is updated, so it is true only for a page
                // requested from offset 0. more is true only when the server's more field is 1.
                callback.onListLoaded(json.memberList, json.more==1, FansLoader.this.offset == 0);
                FansLoader.this.offset = json.offset;
            }
        });
    }
}
