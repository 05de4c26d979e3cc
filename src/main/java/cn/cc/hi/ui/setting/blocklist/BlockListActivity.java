/*
 * Lists blocked members and lets the user unblock one by tapping its row. onCreate builds the
 * presenter and the list, then loadData hides the empty view, shows progress and asks the
 * presenter for the data. The presenter reports back through showMembers, removeMember, showError
 * and hideLoading. A guest sees a login button in the empty view, and a successful login result
 * reloads the list. The presenter's subscriptions are cancelled in onDestroy.
 */
package cn.cc.hi.ui.setting.blocklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.setting.blocklist.adapter.BlockListAdapter;
import cn.cc.hi.ui.setting.blocklist.contract.BlockListContract;
import cn.cc.hi.ui.setting.blocklist.presenter.BlockListPresenter;
import cn.cc.hi.widget.CustomEmptyView;
import cn.cc.hi.widget.dialog.ProgressHub2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockListActivity extends BaseActivity implements BlockListContract.View2 {

    @BindView(R.id.custom_empty_view)
    CustomEmptyView customEmptyView;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter; showMembers clears and refills it, and removeMember
     * searches it by id.
     */
    private List<MemberInfoBean> items = new ArrayList<>();
    private BlockListAdapter adapter;
    private BlockListPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, BlockListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        presenter = new BlockListPresenter(this);

        initRecyclerView();
        loadData();
    }

    /**
     * Guest state takes priority over the list contents. A guest always gets the login prompt with
     * an action button. A logged-in user with no items gets the plain no-data text with the button
     * removed. A logged-in user with items sees no change.
     */
    private void updateEmptyView() {
        if (customEmptyView == null) {
            return;
        }
        if (Account.INSTANCE.isGuest()) {
            customEmptyView.setDescAndImage(getString(R.string.empty_not_login_block), R.mipmap.image_no_data);
            customEmptyView.setActionButton(true, v -> onLoginClick(v));
            customEmptyView.show();
        } else if (items == null || items.size() <= 0) {
            customEmptyView.setDescAndImage(StringResources.getString3(R.string.customemptyview_1002), R.mipmap.image_no_data);
            customEmptyView.setActionButton(false, null);
            customEmptyView.show();
        }
    }

    private void onLoginClick(View view) {
        // Request code 31 must match the check in onActivityResult, so that a successful login
        // triggers loadData.
        LoginActivity.startLogin(this, "other", 31);
    }

    private void loadData() {
        customEmptyView.hide();
        ProgressHub2.show(this);
        presenter.loadBlockList();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        adapter = new BlockListAdapter(this, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Prefetches four rows ahead while scrolling and lets the pool keep up to 20 recycled
        // views of view type 0.
        int maxCount = 4;
        linearLayoutManager.setInitialPrefetchItemCount(maxCount);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this::onItemClick);
    }

    /**
     * pos and id come from the adapter's listener. In this class only hideLoading or showError
     * dismiss the overlay shown here.
     */
    private void onItemClick(final int pos, final long id) {
        if (presenter != null) {
            ProgressHub2.show(this);
            presenter.unblock(pos, id);
        }
    }

    @Override
    public void showMembers(final HashMap<Long, MemberInfoBean> members) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (members != null && members.size() > 0) {
                    items.clear();
                    for (Map.Entry<Long, MemberInfoBean> entry : members.entrySet()) {
                        items.add(entry.getValue());
                    }
                    adapter.notifyDataSetChanged();
                    customEmptyView.hide();
                } else {
                    updateEmptyView();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 31 && resultCode == RESULT_OK) {
            if (presenter != null) {
                loadData();
            }
        }
    }

    @Override
    public void showError() {
        ProgressHub2.dismiss(this);
        customEmptyView.show();
    }

    @Override
    public void hideLoading() {
        ProgressHub2.dismiss(this);
    }

    /**
     * Removes only the first row whose id matches; if none matches, nothing is removed. The empty
     * view is shown once the adapter reports zero items.
     */
    @Override
    public void removeMember(long id) {
        if (adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id == id) {
                    adapter.removeMember(i);
                    break;
                }
            }
            if (adapter.getItemCount() == 0) {
                updateEmptyView();
            }
        }
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        int id = view.getId();
        if(id ==R.id.back){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }
}
