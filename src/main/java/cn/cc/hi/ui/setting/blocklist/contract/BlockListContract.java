/*
 * Calls the block list presenter makes on its screen: show members (null when nobody is blocked),
 * show errors, remove a row, hide loading.
 */
package cn.cc.hi.ui.setting.blocklist.contract;

import cn.cc.hi.data.member.MemberInfoBean;

import java.util.HashMap;

public interface BlockListContract {

    interface View2 {

        void showMembers(HashMap<Long, MemberInfoBean> memberInfoBeen);

        void showError();

        void removeMember(long id);

        void hideLoading();
    }

}
