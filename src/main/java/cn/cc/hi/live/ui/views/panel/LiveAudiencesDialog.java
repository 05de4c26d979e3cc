/*
 * Shows a dialog listing a live room's audience, fetched page by page from the room API for the
 * sid and mid given to show(). initContentView wires a load-more-only refresh layout and the list,
 * then makes the first request; each load-more repeats it, passing nextList, the mids cut from the
 * previous response, as the next page's parameter. Results build up in mData, which the adapter
 * renders, and once paging ends a row for visitors may be appended. Tapping a real audience row
 * posts a UserTag event on the default EventBus and closes the dialog.
 */
package cn.cc.hi.live.ui.views.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.LiveAllAudiencesModel;
import cn.cc.hi.live.net.data.LiveUserModel;
import cn.cc.hi.live.net.data.Medal;
import cn.cc.hi.live.ui.event.UserTag;
import cn.cc.hi.live.ui.views.CustomEmptyView;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveAudiencesDialog extends BaseDialogFragment {
	public static final String TAG = "LiveAudiencesDialog";

	/**
	 * The fields are set on the instance before showImp is called because initContentView sends
	 * sid and mid with the first request.
	 */
	public static void show(FragmentActivity activity, long sid, long mid) {
		LiveAudiencesDialog dialog = new LiveAudiencesDialog();
		dialog.activity = activity;
		dialog.sid = sid;
		dialog.mid = mid;
		showImp(dialog);
	}

	private TextView title;
	private RecyclerView rvAudiences;
	private CustomEmptyView emptyView;
	private SmartRefreshLayout refreshLayout;
	private long sid, mid;
	private boolean canLoadMore; // 是否可以拉取数据
	private List<Long> nextList; // 列表请求的参数
	private boolean visitorAdded; // 是否添加了访问者入口
	private String visitorAvatar; // 访问者入口的头像
	/**
	 * Both come from the first response only; the visitor row needs visitorCount above zero and
	 * not above total.
	 */
	private long visitorCount, total;
    private final int COUNT_PER_PAGE = 20; // 每次获取观众的数量
    private List<Long> midList;// 观众mid的集合，所有观众数量可能超过单次请求的数量，故缓存该列表
    private List<LiveUserModel> mData = new ArrayList<LiveUserModel>();
    private AudienceAdapter mAdapter;
    private boolean needRefreshTotal = true; // 是否需要显示观众总数,第一次的真实数量
    private int maxPage;

	@Override
	protected void initContentView() {
		title = contentView.findViewById(R.id.tv_title);

		refreshLayout = contentView.findViewById(R.id.refresh_layout);
		// Pull-to-refresh is off, so only load-more at the bottom calls getRoomAudienceList, and
		// each call appends rows rather than replacing them.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				getRoomAudienceList();
			}
		});

		rvAudiences = contentView.findViewById(R.id.rv_audiences);
		rvAudiences.setLayoutManager(new LinearLayoutManager(activity));
		mAdapter = new AudienceAdapter();
		rvAudiences.setAdapter(mAdapter);


		emptyView = contentView.findViewById(R.id.empty_view);
		// First page: nextList is still null at this point.
		getRoomAudienceList();
	}

	/**
	 * Each call asks for the next page by sending nextList; the response's mids then decide the
	 * following nextList and whether loading can continue.
	 */
	private void getRoomAudienceList() {
		LiveConfigManager.createRoomApi().getAllAudiences(sid, mid, nextList).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<LiveAllAudiencesModel>() {
			@Override
			protected void onResult(LiveAllAudiencesModel liveAllAudiencesModel) {
				// The response may arrive after the dialog is removed, and getResources() on a
				// fragment that is not added throws, so the result is dropped.
				if (!isAdded()) return;

				if (liveAllAudiencesModel == null) return;

				midList = liveAllAudiencesModel.mids;

				if (midList != null) {
                    // Example: 45 mids give nextList = mids 0..19 for the next request and leave
                    // the 25 after them in midList; 12 mids give nextList = all 12. subList
                    // returns views over the response's list, not copies.
                    if (midList.size() >= COUNT_PER_PAGE) {
                        // 取前COUNT_PER_PAGE条数据
                        nextList = midList.subList(0, COUNT_PER_PAGE);
						refreshLayout.finishLoadMore();
						// 去除midList中之前请求过的数据
						midList = midList.subList(COUNT_PER_PAGE, midList.size());
						canLoadMore = true;
                    } else if (midList.isEmpty()) {
						nextList = null;
						refreshLayout.finishLoadMoreWithNoMoreData();
						canLoadMore = false;
					} else {
						nextList = midList;
						refreshLayout.finishLoadMore();
						canLoadMore = true;
					}
				} else {
					nextList = null;
					refreshLayout.finishLoadMoreWithNoMoreData();
					canLoadMore = false;
				}

				// Only the first response sets the title and visitor data, so later pages cannot
				// change the total that is shown.
				if (needRefreshTotal) {
					total = liveAllAudiencesModel.total;
					title.setText(String.format(getResources().getString(R.string.live_audiences), String.valueOf(total)));
					needRefreshTotal = false;
					visitorCount = liveAllAudiencesModel.visitor_count;
					// visitor_avatar_url may be null, and then the visitor row's avatar is set
					// from an empty string.
					visitorAvatar = liveAllAudiencesModel.visitor_avatar_url == null ? "" : liveAllAudiencesModel.visitor_avatar_url.getAvatarUrl();
				}

				if (liveAllAudiencesModel.list != null && !liveAllAudiencesModel.list.isEmpty()) {
					mData.addAll(liveAllAudiencesModel.list);
				}

				// Added only on the response that ends paging, after that page's users, so it sits
				// last in the list. The new model gets no id, and the adapter and the holder treat
				// id 0 as this visitor row.
				if (visitorCount > 0 && visitorCount <= total && !canLoadMore) {
					// 无更多数据时，添加访问者
					LiveUserModel model = new LiveUserModel();
					model.name = getString(R.string.live_audiences_visitor, String.valueOf(visitorCount));
					mData.add(model);
				}
				// mData can stay empty when the first page has no users and no visitor row is
				// added, and then the empty view shows.
				showEmptyView();
                mAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onError(ErrorInfo errorInfo) {
				// Rows already loaded are kept; loading state is ended and the empty view is updated.
				refreshLayout.finishLoadMore();
				showEmptyView();
			}
		});
	}

	private void showEmptyView() {
		if (mData.isEmpty()) {
			emptyView.show();
		} else {
			emptyView.hide();
		}
	}

	private class AudienceAdapter extends RecyclerView.Adapter<AudienceViewHolder> {

		@Override
		public AudienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_audience, parent, false);
			return new AudienceViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(AudienceViewHolder holder, int position) {
			// id 0 marks the visitor row, whose avatar is the shared visitorAvatar instead of a
			// per-user one.
			LiveUserModel model = mData.get(position);
			holder.user = model;
			if (model.id == 0) {
				holder.avatar.setImageURI(visitorAvatar);
			} else {
				holder.avatar.setImageURI(model.avatar);
			}

			holder.name.setText(model.name);

			// A coin value of 0 hides the contribution figure.
			if (model.coin == 0) {
				holder.contribute.setVisibility(View.GONE);
			} else {
				holder.contribute.setVisibility(View.VISIBLE);
				holder.contribute.setText(String.valueOf(model.coin));
			}
			//role 1：管理员
			if (model.role == 1) {
				holder.manageBadage.setVisibility(View.VISIBLE);
			} else {
				holder.manageBadage.setVisibility(View.GONE);
			}

			if (model.user_level == 0) {
				holder.level.setVisibility(View.GONE);
			} else {
				// A level badge shows only when the configured images cover this level; the image
				// map is keyed by the level as a string, so level 12 looks up "12".
				if (LiveConfigManager.hasEnoughUserLevelImages(model.user_level)) {
					holder.level.setVisibility(View.VISIBLE);
					String url = LiveConfigManager.getUserLevelImages().get(model.user_level + "");
					holder.level.setImageURI(url);
				} else {
					holder.level.setVisibility(View.GONE);
				}
			}

			if (model.live_epaulet_list != null && !model.live_epaulet_list.isEmpty()) {
				// Rows are recycled, so icons from an earlier binding are cleared first. Each
				// medal gets a 39dp-wide icon with a 4dp gap before every icon but the first, so
				// three medals take 39*3 + 4*2 = 125dp.
				holder.medalContainer.removeAllViews();
				holder.medalContainer.setVisibility(View.VISIBLE);
				int i = 0;
				for (Medal medal : model.live_epaulet_list) {
					SimpleDraweeView icon = new SimpleDraweeView(activity);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(39), ViewGroup.LayoutParams.MATCH_PARENT);
					if (i > 0) {
						lp.leftMargin = ScreenUtil.dpToPx(4);
					} else {
						lp.leftMargin = 0;
					}
					icon.setImageURI(medal.url);
					holder.medalContainer.addView(icon, lp);
					i++;
				}
			} else {
				// Clears icons a recycled row may still hold from an earlier user.
				holder.medalContainer.removeAllViews();
			}
		}

		@Override
		public int getItemCount() {
			return mData == null ? 0 : mData.size();
		}
	}

	private class AudienceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private SimpleDraweeView avatar;
		private TextView name;
		private ImageView manageBadage;
		private SimpleDraweeView level;
		private TextView contribute;
        private LinearLayout medalContainer;
        private LiveUserModel user;

		private AudienceViewHolder(View itemView) {
			super(itemView);
			avatar = itemView.findViewById(R.id.sdv_avatar);
			name = itemView.findViewById(R.id.tv_name);
			manageBadage = itemView.findViewById(R.id.iv_manager_badge);
			level = itemView.findViewById(R.id.sdv_level);
			contribute = itemView.findViewById(R.id.tv_contribute);
            medalContainer = itemView.findViewById(R.id.ll_medal_container);
            itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The visitor row (id 0) is not a user, so tapping it does nothing.
			if (user.id == 0) {
				return;
			}

			// The event carries the tapped user's id and a source label, and the dialog closes
			// after posting it.
			EventBus.getDefault().post(new UserTag(user.id,"click_allviewerlist_avatar"));

			dismiss();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_live_audiences;
	}
}
