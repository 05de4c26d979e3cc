/*
 * Shows the panel under an empty search: recent keywords as tags with a clear button, an
 * add-friends entry, and a fixed tag cloud of three trend labels. The trend section appears only
 * when the trend entrance config is on. History is reloaded whenever the view becomes visible and
 * after clearing. The record container and line layout are hidden while there are no keywords.
 * History tag clicks reach the owner only after it registers a listener through
 * setOnHistoryClickListener.
 */
package cn.cc.hi.ui.follow.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.contact.SeekFriendsActivity;
import cn.cc.hi.ui.follow.search.manager.SearchHistoryManager;
import cn.cc.hi.widget.tag.TagAdapter;
import cn.cc.hi.widget.tag.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryView extends LinearLayout {
    private TagCloudLayout tagsLayout;
    private TagCloudLayout resourceTagsLayout;
    private LinearLayout lineLayout;
    private View recordContainer;
    private View clearButton;
    private LinearLayout addFriendsLayout;
    private LinearLayout resourceLayout;
    private TagAdapter<String> historyAdapter;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view, so the findViewById calls below can find its
        // children.
        View.inflate(context, R.layout.view_search_history, this);
        tagsLayout = findViewById(R.id.tags);
        resourceTagsLayout = findViewById(R.id.resourceTags);
        lineLayout = findViewById(R.id.lineLinearLayout);
        recordContainer = findViewById(R.id.record_container);
        clearButton = findViewById(R.id.clear);
        addFriendsLayout = findViewById(R.id.addFriendsLinearLayout);
        resourceLayout = findViewById(R.id.resourceLinearLayout);
        historyAdapter = new TagAdapter<String>() {
            @Override
            protected View createView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
            }

            @Override
            protected void bindView(View itemView, String item) {
                ((AppCompatTextView)itemView.findViewById(R.id.tag)).setText(item);
            }

            @Override
            public String getKey() {
                return "search_history";
            }
        };
        clearButton.setOnClickListener(this::onClearClicked);
        addFriendsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekFriendsActivity.start(getContext());
            }
        });
        tagsLayout.setAdapter(historyAdapter);

        // This adapter is kept only as a local. Its data is set once here and never refreshed.
        TagAdapter<String> resourceAdapter = new TagAdapter<String>() {
            @Override
            protected View createView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
            }

            @Override
            protected void bindView(View itemView, String item) {
                ((AppCompatTextView)itemView.findViewById(R.id.tag)).setText(item);
            }

            @Override
            public String getKey() {
                return "search_history_resource";
            }
        };

        // The labels come from string resources in a fixed order: emotion, music, motivation.
        List<String> resources = new ArrayList<>();
        resources.add(StringResources.getString(R.string.trend_emotion));
        resources.add(StringResources.getString(R.string.trend_music));
        resources.add(StringResources.getString(R.string.trend_motivation));

        resourceAdapter.setData(resources);
        resourceTagsLayout.setAdapter(resourceAdapter);
        resourceTagsLayout.setTagClickedListener(new TagCloudLayout.TagClickedListener() {
            @Override
            public void onTagClicked(@Nullable Object tag) {
                if(tag instanceof String) {
                    String keyword = (String) tag;
                }
            }
        });

        // The config is read only at construction, so a later config change is not shown until the
        // view is built again.
        if(AppConfigManager.getInstance().isTrendEntranceEnabled()) {
            resourceLayout.setVisibility(View.VISIBLE);
        } else {
            resourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshing right after clearing hides the history section at once, without waiting for a
     * visibility change.
     */
    private void onClearClicked(View v) {
        SearchHistoryManager.INSTANCE.clearHistory();
        refreshHistory();
    }

    /**
     * Android calls this when this view or any ancestor changes visibility, so reloads happen only
     * when the new value is VISIBLE.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == VISIBLE) {
            refreshHistory();
        }
    }

    private void refreshHistory() {
        // Uses the adapter's count after loading. A count of 0 hides both history containers, and
        // 1 to 3 keywords show them.
        historyAdapter.setData(SearchHistoryManager.INSTANCE.getHistory());
        if (historyAdapter.getCount() == 0) {
            recordContainer.setVisibility(GONE);
            lineLayout.setVisibility(GONE);
        } else {
            recordContainer.setVisibility(VISIBLE);
            lineLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces any listener set earlier on the history tags. Each click is routed through the
     * static filter below.
     */
    public void setOnHistoryClickListener(final OnHistoryClickListener listener) {
        this.tagsLayout.setTagClickedListener(tag -> dispatchHistoryClick(listener, tag));
    }

    /**
     * Ignores tags that are not strings, and ignores clicks while no listener is registered.
     */
    private static void dispatchHistoryClick(OnHistoryClickListener listener, @Nullable Object tag) {
        if(tag instanceof String && listener != null) {
            listener.onHistoryClick((String) tag);
        }
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(String item);
    }
}
