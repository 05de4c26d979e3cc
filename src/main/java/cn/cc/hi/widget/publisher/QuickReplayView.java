/*
 * Shows a horizontal strip of one-tap reply phrases. At construction it inflates its layout and
 * sets up a horizontal RecyclerView with an inner adapter. It then fills the adapter once from the
 * app config's quickComments, falling back to the built-in defaults when the config or the list is
 * missing or empty. Taps on an item are forwarded, with the item's text, to the
 * OnQuickTextClickListener set later.
 */
package cn.cc.hi.widget.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppConfigManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class QuickReplayView extends LinearLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private QuickReplayAdapter adapter;

    /**
     * Used only when the configured list is null or empty.
     */
    private static final String[] defaultComments = {"\ud83d\ude02", "\ud83d\udc4d", "\ud83d\udc4f", "\u2764\ufe0f", "wkwkwk", "Ngakak bgt"};

    public QuickReplayView(Context context) {
        super(context);
        init();
    }

    public QuickReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * setupRecycler must run first, because loadQuickComments uses the adapter it creates.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_quick_reply_view, this);
        setupRecycler();
        loadQuickComments();
    }

    private void loadQuickComments() {
        List<String> comments = null;
        // Checks each level of the config chain for null, and any missing level leads to the
        // defaults.
        if (AppConfigManager.getInstance().appConfig != null &&
                AppConfigManager.getInstance().appConfig.config != null) {
            comments = AppConfigManager.getInstance().appConfig.config.quickComments;
        }
        if (comments == null || comments.isEmpty()) {
            comments = Arrays.asList(defaultComments);
        }
        // The view is always made visible, since the list here is never empty.
        setVisibility(VISIBLE);
        // addItems appends, so a second call would duplicate the entries, and it runs only once,
        // from init.
        adapter.addItems(comments);
        adapter.notifyDataSetChanged();
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.quick_replay_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuickReplayAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The listener is read at click time, so setting it after items are bound still takes effect.
     */
    void setQuickTextItemCkickListener(OnQuickTextClickListener listener) {
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    /**
     * Inner class holding its own copy of the phrases. Because items is a LinkedList,
     * get(position) walks the list.
     */
    private class QuickReplayAdapter extends RecyclerView.Adapter {
        private LinkedList<String> items = new LinkedList<>();
        private Context context;
        private OnQuickTextClickListener itemClickListener;

        public QuickReplayAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuickTextViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_comment_quick_reply_itemview, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String text = items.get(position);
            ((QuickTextViewHolder) holder).bind(text);
            // A new click listener is attached on every bind, capturing this position's text so
            // recycled views report the right phrase.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v, text);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        void addItems(List<String> quickComments) {
            items.addAll(quickComments);
        }

        void setItemClickListener(OnQuickTextClickListener listener) {
            this.itemClickListener = listener;
        }
    }

    private static class QuickTextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        QuickTextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.quick_textview);
        }

        public void bind(String text) {
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    public interface OnQuickTextClickListener {
        void onClick(View view, String text);
    }
}
