/*
 * Defines the presenter contract for a follow list: a view attaches and detaches a callback that
 * receives load errors and member pages with didTheEnd and isUpdate flags.
 */
package cn.cc.hi.ui.user.follower;

import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.live.net.ErrorInfo;

import java.util.List;

public abstract class FollowListPresenter {

    public abstract void attachView(FollowListCallback callback);

    public abstract void detachView(FollowListCallback callback);

    public interface FollowListCallback {

        void onInfoLoaded(ErrorInfo errorInfo);

        void onListLoaded(List<MemberInfoBean> list, boolean didTheEnd, boolean isUpdate);
    }
}
