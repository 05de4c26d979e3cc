/*
 * Shows a bottom menu of live-room actions grouped into titled sections, with each section shown
 * as a 4-column grid of CommandView cells. showMenu fills this dialog's fields and shows it.
 * willShow asks MenuViewModel for the menu and, on error, falls back to the view model's cached
 * list or an empty one; it also logs a view event. bindSections prefetches placeholder images,
 * optionally adds a local section with camera-switch and block-word entries, and sets the outer
 * adapter. Every cell is tagged with its LiveMenuItem and sends clicks to onClick, which
 * dispatches on actionType.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.LiveMenuItem;
import cn.cc.hi.live.publish.CameraSwitchListener;
import cn.cc.hi.live.ui.viewmodel.MenuViewModel;
import cn.cc.hi.live.ui.views.CommandView;
import cn.cc.hi.live.ui.views.panel.BlockWordDialog;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class InteractionMenuDialog extends BaseDialogFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private long anchorId;
    private long liveId;
    private int source;
    private String refPageName;
    /**
     * Adapter of the type 1 section, assigned by convertSection when that section is bound.
     */
    private MenuItemAdapter itemAdapter;
    private boolean showFirstSection;
    /**
     * Receives switchCamera2 for action -5; may be null.
     */
    private CameraSwitchListener commandListener;
    private boolean released = false;

    /**
     * Fields are set directly on the new instance, then showImp displays it.
     */
    public static void showMenu(FragmentActivity activity,
                                boolean showFirstSection,
                                long anchorUid,
                                long liveId,
                                int source,
                                CameraSwitchListener listener,
                                String refPageName) {
        InteractionMenuDialog fragment = new InteractionMenuDialog();
        fragment.activity = activity;
        fragment.anchorId = anchorUid;
        fragment.liveId = liveId;
        fragment.source = source;
        fragment.showFirstSection = showFirstSection;
        fragment.commandListener = listener;
        fragment.refPageName = refPageName;
        showImp(fragment);
    }

    @Override
    protected void willShow() {
        super.willShow();
        // The view model is scoped to the activity, so its cached menu list outlives this dialog.
        MenuViewModel viewModel = ViewModelProviders.of(getActivity()).get(MenuViewModel.class);
        viewModel.getMenu(anchorId, liveId, source).subscribe(new ApiSubscriber<List<LiveMenuItem>>() {
            @Override
            protected void onResult(List<LiveMenuItem> liveMenuItems) {
                bindSections(liveMenuItems);
            }

            @Override
            protected void onError(ErrorInfo errorInfo) {
                // On failure, uses the last list the view model holds, or an empty list, so that
                // bindSections still runs.
                List<LiveMenuItem> cached = viewModel.getMenuItems().getValue();
                if (cached != null) {
                    bindSections(cached);
                } else {
                    bindSections(new ArrayList<>());
                }
            }
        });
        // Tags the view event with fixed module and page codes plus the referring page name.
        Map<String, String> properties = AnalyticsManager.getCommonProperties();
        properties.put("module", "130000");
        properties.put("page_name", "130400");
        properties.put("ref_page_name", refPageName);
        AnalyticsManager.trackEvent("_view", properties);
    }

    @Override
    protected void initContentView() {
        contentView.setBackground(new LiveCommonDrawable.Builder()
                .setGradientColors(new int[]{0xFF1E1D21})
                .setCornerRadii(new float[]{ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(12), 0, 0})
                .build());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The outer list is vertical with one row per section, and the divider decoration
        // separates the rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration decoration = new DividerDecoration();
        recyclerView.addItemDecoration(decoration);
    }

    private void bindSections(List<LiveMenuItem> items) {
        // Titles below are read through activity, so nothing is bound once it is null.
        if (activity == null) {
            return;
        }

        for (LiveMenuItem item : items) {
            // Placeholder images go into the disk cache ahead of time at high priority.
            if (!TextUtils.isEmpty(item.placeholderImageUrl)) {
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(item.placeholderImageUrl), getContext(), Priority.HIGH);
            }
        }
        List<MenuSection> sections = new ArrayList<>();
        if (showFirstSection) {
            MenuSection live = new MenuSection();
            // Type 1 marks the local section; convertSection stores its grid adapter in
            // itemAdapter.
            live.type = 1;
            live.title = getString(R.string.hi_live_menu_live);
            live.items = new ArrayList<>();
            // These local items use action types -5 and -10, which onClick maps to the camera
            // switch and the block-word dialog.
            live.items.add(new LiveMenuItem(getString(R.string.hi_live_menu_switch_camera), R.mipmap.icon_live_host_flip, -5));
            live.items.add(new LiveMenuItem(getString(R.string.live_block_world_title), R.mipmap.icon_live_host_comment, -10));
            sections.add(live);
        }

        MenuSection entertainment = new MenuSection();
        entertainment.type = 2;
        entertainment.title = activity.getString(R.string.live_room_entertainment);
        entertainment.items = items;

        sections.add(entertainment);
        // With only one section its title is cleared, so convertSection hides the header.
        if (sections.size() == 1) {
            sections.get(0).title = null;
        }
        MenuSectionAdapter adapter = new MenuSectionAdapter(sections);
        // A new adapter is built and set on every call.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with a LiveMenuItem, as set in MenuItemViewHolder.bind, are handled.
        if (!(view.getTag() instanceof LiveMenuItem)) {
            return;
        }

        LiveMenuItem item = (LiveMenuItem) view.getTag();

        // For web items, the pid is appended to a comma-joined list in user prefs, and repeats are
        // appended again. For example, an empty value becomes ",7" after pid 7 and then ",7,7".
        if (item.url != null && item.url.startsWith("http")) {
            SharedPreferences share = AppPrefs.getUserPrefs();
            String clickedIds = share.getString("key_sp_clicked_menu_id", "");
            clickedIds = clickedIds +"," + item.pid;
            share.edit().putString("key_sp_clicked_menu_id",clickedIds)
                .apply();
        }

        switch (item.actionType) {
            // Action 0 opens the item's URL in an H5 dialog and closes this menu, passing
            // applyCutoutMode as a callback. Actions not listed in this switch do nothing.
            case 0:
                LiveH5Dialog.show(activity, true, anchorId, item.url, this::applyCutoutMode);
                dismiss();
                break;
            // The camera switch leaves the menu open.
            case -5:
                if (commandListener != null) {
                    commandListener.switchCamera2();
                }
                break;
            case -10:
                BlockWordDialog.show(activity);
                break;
        }
    }

    /**
     * On API 28 and above, lets the activity window extend into short-edge display cutouts; on
     * older versions the attributes are written back unchanged. Returns null where the Kotlin
     * callback expects Unit.
     */
    private Unit applyCutoutMode() {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(params);
            }
        }
        return null;
    }

    @Override
    protected void release() {
        super.release();
        released = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_interaction_menu;
    }

    private static class MenuSection {
        private int type;
        private String title;
        private List<LiveMenuItem> items;
    }

    /**
     * One row per section, inflated from rv_item_live_menu, with a title and an inner grid.
     */
    private class MenuSectionAdapter extends BaseQuickAdapter<MenuSection, BaseViewHolder> {

        public MenuSectionAdapter(List<MenuSection> menuSections) {
            super(R.layout.rv_item_live_menu, menuSections);
        }

        @Override
        protected void convert(BaseViewHolder helper, MenuSection item) {
            convertSection(helper, item);
        }

        protected void convertSection(BaseViewHolder helper, MenuSection section) {
            RecyclerView itemList = helper.getView(R.id.recyclerView);
            // A null or empty item list hides the grid, leaving only the title, if there is one.
            if (section.items != null && !section.items.isEmpty()) {
                itemList.setVisibility(View.VISIBLE);
                // Four cells per grid row, which matches the row math in GridSpacingDecoration.
                itemList.setLayoutManager(new GridLayoutManager(mContext, 4));
                itemList.addItemDecoration(new GridSpacingDecoration());
                MenuItemAdapter itemAdapter = new MenuItemAdapter(section.items);
                if (section.type == 1) {
                    InteractionMenuDialog.this.itemAdapter = itemAdapter;
                }
                itemList.setAdapter(itemAdapter);
            } else {
                itemList.setVisibility(View.GONE);
            }

            TextView title = helper.getView(R.id.tv_title);
            // A null or empty title hides the header, as bindSections arranges when there is a
            // single section.
            if (TextUtils.isEmpty(section.title)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(section.title);
            }
        }
    }

    private class MenuItemAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
        private final List<LiveMenuItem> items;

        private MenuItemAdapter(List<LiveMenuItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        public MenuItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Each cell is a bare CommandView built in code rather than inflated from a layout.
            CommandView commandView = new CommandView(parent.getContext());
            return new MenuItemViewHolder(commandView, anchorId, liveId);
        }

        public void bindItemHolder(MenuItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private final CommandView commandView;

        public MenuItemViewHolder(View itemView, long anchorId, long liveId) {
            super(itemView);
            commandView = (CommandView) itemView;
        }

        public void bind(LiveMenuItem item) {
            commandView.setText(item.name);
            // A non-zero local drawable id takes priority over the remote icon URL.
            if (item.iconId != 0) {
                commandView.setIcon(item.iconId);
            } else {
                commandView.setIcon(item.iconUrl);
            }
            // Disabled items get a faint text color; enabled items with actionType 1 get a warm
            // highlight, and all others get translucent white.
            if (item.enable) {
                if (item.actionType == 1) {
                    commandView.setTextColor(0xFFFFE3B3);
                } else {
                    commandView.setTextColor(0x99F1F1F1);
                }
            } else {
                commandView.setTextColor(0x33F1F1F1);
            }
            // onClick reads this tag back to find the item.
            itemView.setTag(item);
            itemView.setOnClickListener(InteractionMenuDialog.this);

            if (item.url != null) {
                item.url.startsWith("http");
            }
        }
    }

    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint dividerPaint = new Paint();

        public DividerDecoration() {
            dividerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(0x0FFFFFFF);
            dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            dividerPaint.setStrokeWidth(1);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // 绘制分隔线
            int count = parent.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = parent.getChildAt(i);
                int y = child.getTop();
                c.drawLine(parent.getLeft() + ScreenUtil.dpToPx(20), child.getTop() - 1,
                        parent.getRight() - ScreenUtil.dpToPx(20), child.getTop() - 1,
                        dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = 1;
            }
        }
    }

    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // position / 4 is the grid row: position 5 is row 1, so it gets a 32 dp gap above it.
            // NO_POSITION (-1) divides to 0 in Java, so it gets no offset.
            if (position / 4 != 0) {
                outRect.top = ScreenUtil.dpToPx(32);
            }
        }
    }
}
