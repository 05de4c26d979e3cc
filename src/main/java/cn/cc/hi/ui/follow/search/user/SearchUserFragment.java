/*
 * Provides the member search page. The base fragment runs searches through the loader created
 * here, which asks the search API for members by keyword and offset. Results appear in a user
 * adapter that adds an add-friends footer row.
 */
package cn.cc.hi.ui.follow.search.user;

import cn.cc.hi.api.search.SearchApi;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.json.search.BaseSearchJson;
import cn.cc.hi.ui.follow.search.BaseSearchAdapter;
import cn.cc.hi.ui.follow.search.BaseSearchFragment;
import cn.cc.hi.ui.follow.search.BaseSearchLoader;

import rx.Observable;

public class SearchUserFragment extends BaseSearchFragment {

    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    @Override
    protected BaseSearchLoader createLoader() {
        return new BaseSearchLoader() {

            @Override
            protected Observable<BaseSearchJson<MemberInfoBean>> requestSearch(String keyword, long offset) {
                return SearchApi.searchMembers(keyword, offset);
            }
        };
    }


    @Override
    protected BaseSearchAdapter createAdapter() {
        return new UserSearchAdapter();
    }
}
