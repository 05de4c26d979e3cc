/*
 * Fills a RecyclerView grid with one text cell per Emoji from an array passed to the constructor,
 * and reports clicks to a single listener. onCreateViewHolder inflates grid_emoji_item. The holder
 * caches that item's text view. onBindViewHolder writes the emoji text into it and attaches a
 * click handler that passes the bound Emoji to the listener set through setListener.
 */
package cn.cc.hi.ui.message.emoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.ui.message.emoji.model.Emoji;
import cn.cc.hi.ui.message.emoji.model.EmojiSelectListener;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    private Context context;

    private Emoji[] emojis;

    private EmojiSelectListener listener;

    public EmojiAdapter(Context context, Emoji[] emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_emoji_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder viewHolder, int i) {
        // Any exception while binding, such as one from a null array, is printed, and the cell
        // keeps whatever it showed before.
        try {
            final Emoji emoji = emojis[i];
            viewHolder.iconText.setText(emoji.getText());
            // The lambda captures this position's Emoji, so each rebind of a recycled holder
            // replaces its click handler.
            viewHolder.itemView.setOnClickListener((view)->{
                this.onItemClick(emoji,view);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClick(Emoji emoji, View view) {
        // Clicks are silently dropped until setListener is given a non-null listener.
        if(null!= listener){
            listener.onEmojiSelected(emoji);
        }
    }

    @Override
    public int getItemCount() {
        // A null array yields zero items, so the grid stays empty instead of failing.
        if(null!= emojis){
            return emojis.length;
        }
        return 0;
    }

    public void setListener(EmojiSelectListener emojiSelectListener) {
        this.listener = emojiSelectListener;
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView iconText;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconText = itemView.findViewById(R.id.item_emoji_icon);
        }
    }
}
