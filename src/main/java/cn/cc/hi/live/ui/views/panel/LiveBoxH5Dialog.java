/*
 * A bottom dialog built on LiveH5Dialog that adds a horizontal strip of tabs above its web view,
 * each tab carrying a page URL, icon, name and background color. show() preselects the first tab
 * as the initial URL and color. Tapping a tab marks it selected, recolors the strip and the web
 * view, and loads that tab's URL. selectPos is the state shared between the click handlers and row
 * binding.
 */
package cn.cc.hi.live.ui.views.panel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.live.net.data.BoxTabModel;
import cn.cc.hi.ui.webview.DeviceInfoAppender;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LiveBoxH5Dialog extends LiveH5Dialog {
	private RecyclerView rvTabs;
    private BoxTabAdapter tabAdapter;
    private List<BoxTabModel> tabModelList;
    private BoxTabModel tabModel;
    private int selectPos;

    /**
     * With a null or empty list, url and tabModel stay unset and the strip shows no tabs.
     */
    public static void show(FragmentActivity activity, boolean isActivity, long sid, List<BoxTabModel> dataList) {
        LiveBoxH5Dialog dialog = new LiveBoxH5Dialog();
        dialog.activity = activity;
        dialog.sid = sid;
        if (dataList != null && !dataList.isEmpty()) {
            dialog.tabModel = dataList.get(0);
            dialog.url = dialog.tabModel.tab_url;
        }
        dialog.isActivity = isActivity;
        dialog.tabModelList = dataList;
        showImp(dialog, Gravity.BOTTOM, true, true);
    }

	@Override
	protected void initContentView() {
        // The parent's setup runs before the strip is built and before webView, a field of the
        // parent, is colored.
        super.initContentView();
		rvTabs = (RecyclerView) findViewById(R.id.rv_tab);
        tabAdapter = new BoxTabAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTabs.setLayoutManager(layoutManager);
        rvTabs.setAdapter(tabAdapter);

        // The colors come from the first tab, which the default selectPos of 0 also marks as
        // selected. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (tabModel != null) {
            setTabBackColor(tabModel.tab_bg_color);
            webView.setBackgroundColor(Color.parseColor(tabModel.tab_bg_color));
		}
	}

    private void setTabBackColor(String color) {
        // The strip's background must be a GradientDrawable or the cast throws. The guard checks
        // the tabModel field, which is set only when show() got a non-empty list, not the color
        // passed in.
        GradientDrawable bgDrawable = (GradientDrawable) rvTabs.getBackground();
        if (tabModel != null) {
            bgDrawable.setColor(Color.parseColor(color));
        }
    }

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_treasure_box;
	}

    private class BoxTabViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvIcon;
        private TextView tvTab;
        private View vIndicator;

        public BoxTabViewHolder(View itemView) {
            super(itemView);
            sdvIcon = itemView.findViewById(R.id.sdv_icon);
            tvTab = itemView.findViewById(R.id.tv_tab_title);
            vIndicator = itemView.findViewById(R.id.v_indicator);
        }

        public void setData(final BoxTabModel tabModel, final int pos) {
            if (tabModel == null) return;
            sdvIcon.setImageURI(tabModel.tab_icon_url);
            tvTab.setText(tabModel.tab_name);

            // The selected tab gets white text and its indicator; the other tabs get translucent
            // white text and no indicator.
            if (selectPos == pos) {
                tvTab.setTextColor(Color.parseColor("#ffffff"));
                vIndicator.setVisibility(View.VISIBLE);
            } else {
                tvTab.setTextColor(Color.parseColor("#4dffffff"));
                vIndicator.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so it captures this row's model and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPos = pos;
                    // Rebinds every row so the old tab loses its indicator and this one gains it.
                    tabAdapter.notifyDataSetChanged();

                    setTabBackColor(tabModel.tab_bg_color);
                    webView.setBackgroundColor(Color.parseColor(tabModel.tab_bg_color));
                    // The tab URL goes through DeviceInfoAppender, with a null first argument,
                    // before it is loaded.
                    String url = DeviceInfoAppender.buildDeviceInfoUrl(null, tabModel.tab_url);
                    webView.loadUrl(url);
                }
            });
        }
    }

    private class BoxTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_box_tab, null);
            return new BoxTabViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BoxTabViewHolder)holder).setData(tabModelList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return tabModelList == null ? 0 : tabModelList.size();
        }
    }
}
