/*
 * Template screen for a fixed, local notification list. Subclasses supply the title, the
 * empty-state text and the notifications. onCreate sets the layout and setupViews fills the
 * RecyclerView once through NotifyDetailAdapter. The empty view is then shown or hidden by item
 * count.
 */
package cn.cc.hi.ui.message.notifypager.notifydetail.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.CustomEmptyView;
import cn.cc.hi.widget.toolbar.CommonNavBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public abstract class BaseNotifyDetailActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    CommonNavBar mNavBar;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.empty)
    CustomEmptyView mEmpty;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;

    /**
     * Created in setupViews; updateEmptyState must not run before that.
     */
    private NotifyDetailAdapter adapter;

    protected abstract String getEmptyText();

    protected abstract List<Notify> buildNotifications();

    protected abstract String getNavTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which uses views from it.
        setContentView( R.layout.activity_common_local_list);
        setupViews();
    }

    private void setupViews() {
        mNavBar.setTitle(getNavTitle());
        mEmpty.setDescAndImage(getEmptyText(), R.mipmap.image_no_data);
        mRefresh.setEnableOverScrollBounce(false);
        adapter = new NotifyDetailAdapter(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(adapter);
        // With no item animator, RecyclerView plays no add, remove or change animations.
        mRecycler.setItemAnimator(null);
        // buildNotifications is called only once, during setup.
        adapter.setData(buildNotifications());
        updateEmptyState();

    }

    public void updateEmptyState() {
        // Zero rows hides the list and shows the empty view; any rows do the reverse.
        if (adapter.getItemCount() == 0) {
            mRecycler.setVisibility(View.GONE);
            mEmpty.show();
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            mEmpty.hide();
        }
    }
}
