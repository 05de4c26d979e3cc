/*
 * Recycler adapter for the top-gifters ranking list. The activity fills it through setData for a
 * first page and appendData for later pages. Each bound row gets a medal icon for ranks one to
 * three or a plain number from rank four on, plus avatar, nickname and coin count. A tap on the
 * row opens that gifter's member profile.
 */
package cn.cc.hi.ui.me.top;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.live.net.data.TopGifter;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.NickView;

import java.util.ArrayList;
import java.util.List;

public class TopGifterAdapter extends RecyclerView.Adapter{

    /**
     * Ordered by rank: index 0 is rank 1, and row position maps straight onto this list.
     */
    private List<TopGifter> gifters = new ArrayList<>();

    TopGifterAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newItemHolder(parent, viewType);
    }

    public TopGifterViewHolder newItemHolder(ViewGroup parent, int viewType) {
        return new TopGifterViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_top_gifter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRankItem((TopGifterViewHolder) holder, position);
    }

    /**
     * Visibility is set in every branch because holders are recycled; a holder that showed a medal
     * must hide it when it is reused for rank four or lower.
     */
    public void bindRankItem(TopGifterViewHolder holder, int position){
        switch (position){
            case 0:
                holder.rankIcon.setImageResource(R.drawable.ic_discovery_leaderboard_no1);
                holder.rankIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.rankIcon.setImageResource(R.drawable.ic_discovery_leaderboard_no2);
                holder.rankIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rankIcon.setImageResource(R.drawable.ic_discovery_leaderboard_no3);
                holder.rankIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.rankIcon.setVisibility(View.GONE);
                break;
        }
        // Rank is one-based, so position 3 binds as rank 4, which hides the icon above and shows
        // the number 4 in bind.
        holder.bind(gifters.get(position), position + 1);
    }

    @Override
    public int getItemCount() {
        return gifters.size();
    }

    class TopGifterViewHolder extends RecyclerView.ViewHolder {
        private ImageView rankIcon;
        private TextView rankNum;

        private AvatarView avatar;

        private NickView nick;

        private TextView coin;

        TopGifterViewHolder(View itemView) {
            super(itemView);

            rankIcon = itemView.findViewById(R.id.iv_top);
            rankNum = (TextView) itemView.findViewById(R.id.tv_top_num);
            avatar = itemView.findViewById(R.id.top_gifter_avatar);
            nick = (NickView) itemView.findViewById(R.id.top_gifter_name);
            coin = (TextView) itemView.findViewById(R.id.tv_coin);
        }

        void bind(TopGifter show, int rank) {
            // With a null avatar URL the avatar view is left untouched.
            if (show.avatar != null) {
                avatar.setAvatarByUrl(show.avatar);
            }
            itemView.setOnClickListener(view->openProfile(show, view));
            nick.setNick(show.name);
            // Ranks one to three are shown by the medal icon the adapter set, so the numeric label
            // appears only from rank four.
            if (rank > 3) {
                rankNum.setText(String.valueOf(rank));
                rankNum.setVisibility(View.VISIBLE);
            } else {
                rankNum.setVisibility(View.GONE);
            }
            coin.setText(String.valueOf(show.coin));
        }

        private void openProfile(TopGifter show, View view) {
            MemberProfileActivity.start(itemView.getContext(), show.id);
        }
    }

    /**
     * Replaces the list by clearing it and then appending, so the reported inserted range starts
     * at index 0.
     */
    void setData(List< TopGifter> data) {
        gifters.clear();
        appendData(data);
    }

    void appendData(List< TopGifter> data) {
        // The old size is the first new index; for example, 20 rows plus 10 new ones notifies 10
        // items inserted at position 20.
        int start = gifters.size();
        gifters.addAll(data);
        notifyItemRangeInserted(start, gifters.size()-start);
    }
}
