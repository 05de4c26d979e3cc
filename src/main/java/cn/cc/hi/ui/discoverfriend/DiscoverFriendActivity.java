/*
 * Lets the user pick a member from a paged list of followed users or from search results, then
 * returns the pick and closes. Two independent cursors, offset/hasMore and
 * searchOffset/searchHasMore, page the friend list and the search list, and the searching flag
 * decides which one a load-more gesture advances. Typing switches MemberAdapter into search mode
 * and restarts search paging. Each response is dropped if the activity is finishing or the mode or
 * key has moved on. Tapping a member row delivers the choice both as an activity result and as a
 * MemberSelectEvent.
 */
package cn.cc.hi.ui.discoverfriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.hi.R;
import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.MemberListJson;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.CustomEmptyView;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import rx.Observer;

public class DiscoverFriendActivity extends BaseActivity {

    private MemberAdapter adapter;
    /**
     * Friend-list paging state: offset is the cursor the server returned with the last page, and
     * hasMore is its more flag, where 0 means the last page has been loaded.
     */
    private int hasMore;
    private long offset;

    /**
     * Search paging state, kept apart from the friend cursor so that leaving search shows the
     * friend list again without refetching it.
     */
    private int searchHasMore;
    private long searchOffset;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyView)
    CustomEmptyView mEmptyView;
    @BindView(R.id.editCancelView)
    TextView mEditCancelView;
    @BindView(R.id.editClear)
    ImageView mEditClearView;
    @BindView(R.id.editText)
    EditText mEditText;

    /**
     * True while the search box has text; it routes load-more gestures and filters stale
     * responses.
     */
    private Boolean searching = false;
    public int index;
    public int requestCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // index and requestCode are only echoed back in the result intent and the event; index
        // defaults to -1 and requestCode to 0 when the caller passed none.
        this.index = getIntent().getIntExtra("key_at_index", -1);
        this.requestCode = getIntent().getIntExtra("key_request_code", 0);

        setContentView(R.layout.activity_discover_friend);

        // setupViews creates the adapter, so it must run before resetMembers, which seeds the
        // title row; reload then requests the first friend page.
        setupViews();
        adapter.resetMembers();
        reload();
    }

    private void setupViews() {

        // The hint is replaced only when the app config supplies a search description; otherwise
        // the layout's hint stays.
        if (AppConfigManager.getInstance().getSearchFriendsDesc() != null) {
            mEditText.setHint(AppConfigManager.getInstance().getSearchFriendsDesc());
        }
        mEmptyView.setDescAndImage(getString(R.string.pengguna_tidak_ditemukan), R.mipmap.image_no_data);

        mRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // One load-more listener serves both lists; the searching flag at gesture time
                // picks which cursor advances.
                if (!searching) {
                    loadFriends();
                } else {
                    searchMembers(mEditText.getText().toString());
                }
            }
        });

        // Load-more fires only from an explicit pull-up, not when the list scrolls to its end.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableOverScrollBounce(false);


        adapter = new MemberAdapter();
        adapter.setListener(new MemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MemberInfoBean member) {
                returnResult(member);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setAnimation(null);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mEditClearView.setVisibility(s.toString().length() == 0 ? View.GONE : View.VISIBLE);
                // Any non-empty text means search mode, and setSearchMode(true) empties the search
                // list down to its title row, so each keystroke starts from a fresh list.
                searching = !TextUtils.isEmpty(s.toString());
                adapter.setSearchMode(searching);

                // Runs before any response arrives, so the empty view shows while only the title
                // row is present.
                updateEmptyState();

                // Resetting searchHasMore to 1 with offset 0 lets the first-page request pass the
                // no-more-data exit in searchMembers.
                searchOffset = 0;
                searchHasMore = 1;

                searchMembers(s.toString());
            }
        });
    }

    private void returnResult(MemberInfoBean member) {

        Intent data = new Intent();
        // The cast requires MemberInfoBean to implement Parcelable; otherwise it throws
        // ClassCastException.
        data.putExtra("key_member_info", (Parcelable) member);
        data.putExtra("key_at_index", this.index);
        setResult(RESULT_OK, data);
        // The pick is also posted as an event, so subscribers that did not start this activity for
        // a result still receive it.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MemberSelectEvent(member, index, requestCode));
        finish();
    }

    private void reload() {
        // Offset 0 makes the response replace the friend list instead of appending to it.
        offset = 0;
        loadFriends();
    }

    private void loadFriends() {
        // At offset 0 a request is always sent; after that, once the server has reported no more
        // pages, the pull is ended without a request.
        if (offset > 0 && hasMore == 0) {
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.setNoMoreData(hasMore == 0);
            return;
        }

        MemberApi.searchAttentionUsers(offset, mEditText.getText().toString()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handleError(e);
            }

            @Override
            public void onNext(Object o) {
                MemberListJson json = (MemberListJson) o;
                handleMembers(json);
            }

            public void handleMembers(MemberListJson memberListJson) {
                if (isFinishing()) return;

                // A friend page that arrives after search started is dropped, because setMembers
                // writes into whichever list the adapter's current mode selects and would put
                // friends into the search results.
                if (searching) {
                    return;
                }

                // Offset 0 means a first page, so setMembers replaces the list and re-adds the
                // title row; later pages are appended.
                if (offset == 0) {
                    adapter.setMembers(memberListJson.memberList);
                } else {
                    adapter.appendMembers(memberListJson.memberList);
                }
                hasMore = memberListJson.more;
                // The next cursor comes from the server, not from counting rows.
                offset = memberListJson.offset;

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.setNoMoreData(hasMore == 0);

                updateEmptyState();
            }
        });
    }

    public void updateEmptyState() {
        // The title row counts as an item, so a header plus 0 members gives a count of 1 and shows
        // the empty view; a count of 0 after clearSearchResults shows it too.
        if (adapter.getItemCount() <= 1) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.show();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.hide();
        }
    }

    @OnClick({R.id.back, R.id.editCancelView, R.id.editClear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.editCancelView:

                // Clearing the text fires the watcher, which already leaves search mode; the lines
                // below repeat that reset directly and also hide the keyboard.
                mEditText.setText("");
                KeyboardUtil.hideKeyboard(mEmptyView);

                searching = false;
                adapter.setSearchMode(searching);
                break;
            case R.id.editClear:
                // setText(null) clears the box and fires the watcher, which leaves search mode but
                // keeps the keyboard up.
                mEditText.setText(null);
                break;
        }
    }

    private void searchMembers(String key) {
        // An empty key never sends a query, and this also covers a load-more after the box was
        // cleared.
        if (key.length() == 0) return;

        if (searchOffset > 0 && searchHasMore == 0) {
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.setNoMoreData(searchHasMore == 0);
            return;
        }

        // The offset is captured per request, so the response picks replace or append by the page
        // it asked for, even if typing has since reset searchOffset.
        final long requestOffset = searchOffset;
        MemberApi.searchAttentionUsers(searchOffset, key).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handleError(e);
            }

            @Override
            public void onNext(Object o) {
                MemberListJson json = (MemberListJson) o;
                handleMembers(json);
            }

            public void handleMembers(MemberListJson memberListJson) {
                if (isFinishing()) return;
                if (!searching) return;
                // Drops results for a key that is no longer in the search box.
                if (!key.equals(mEditText.getText().toString())) return;

                // A null response empties the search list entirely, title row included, and leaves
                // the previous paging state unchanged.
                if (memberListJson != null) {
                    if (requestOffset == 0) {
                        adapter.setMembers(memberListJson.memberList);
                    } else {
                        adapter.appendMembers(memberListJson.memberList);
                    }
                    searchHasMore = memberListJson.more;
                    searchOffset = memberListJson.offset;
                } else {
                    adapter.clearSearchResults();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.setNoMoreData(searchHasMore == 0);

                updateEmptyState();
            }
        });
    }

}
