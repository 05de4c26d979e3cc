/*
 * Backs the member picker list with two lists, members for followed users and searchResults for
 * search hits, and searchMode chooses which one is counted, bound and given new items. Position 0
 * is always drawn as a title row, so setMembers, resetMembers and setSearchMode(true) put an empty
 * MemberInfoBean there before the real members. The activity fills the active list with setMembers
 * for a first page and appendMembers for later pages. In a member row, tapping the inner item
 * layout reports the member to the listener, and a tap elsewhere on the row opens that member's
 * profile.
 */
package cn.cc.hi.ui.discoverfriend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.NickView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter {

    /**
     * Must be set before a member row is tapped, because the item click dereferences it.
     */
    protected OnItemClickListener listener;

    private List<MemberInfoBean> members = new ArrayList<>();
    private List<MemberInfoBean> searchResults = new ArrayList<>();
    private boolean searchMode = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
        bindItem(memberViewHolder, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MemberInfoBean member);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout titleLayout;
        private LinearLayout itemLayout;
        private AvatarView avatarView;
        private NickView nickView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.titleLinearLayout);
            itemLayout = itemView.findViewById(R.id.itemLinerLayout);
            avatarView = itemView.findViewById(R.id.avaterView);
            nickView = itemView.findViewById(R.id.nickView);
        }

        // header is 1 for the title row, 0 for a member row
        public void bind(MemberInfoBean member, int header) {

            // Holders are recycled, so both layouts are reset to the member state before the title
            // case overrides them.
            titleLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.VISIBLE);

            if (header == 1) {
                // The title row clears the row-level click so a recycled holder does not open the
                // last member's profile.
                itemView.setOnClickListener(null);
                titleLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
            } else {
                avatarView.setAvatar(member);
                itemView.setOnClickListener(v -> {
                    openProfile(member, v);
                });

                nickView.setNick(member);

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(member);
                    }
                });
            }
        }

        private void openProfile(MemberInfoBean member, View v) {
            MemberProfileActivity.start(itemView.getContext(), member.id);
        }
    }

    public MemberViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_discover_friend_item, parent, false);
        return new MemberViewHolder(view);
    }

    public void bindItem(MemberViewHolder holder, int position) {
        List<MemberInfoBean> results = !searchMode ? members : searchResults;
        // Only position 0 is flagged as the title row; position 3, for example, binds the member
        // at index 3 of the active list.
        holder.bind(results.get(position), position == 0 ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return (!searchMode ? members : searchResults).size();
    }

    public void setSearchMode(Boolean isSearchMode) {
        searchMode = isSearchMode;
        // Leaving search keeps members untouched, so the friend list reappears without refetching;
        // entering search clears searchResults down to a fresh title row.
        if (!isSearchMode) {
            refreshItems(members);
        } else {
            searchResults.clear();
            searchResults.add(0, new MemberInfoBean());
            refreshItems(searchResults);
        }
    }

    // 重置会员列表
    void resetMembers() {
        members.clear();

        // Appends only a title row to the active list, which is members while not searching.
        List<MemberInfoBean> items = new LinkedList<>();
        items.add(0, new MemberInfoBean());

        addItems(items);
    }

    void clearSearchResults() {
        searchResults.clear();
        notifyDataSetChanged();
    }

    void setMembers(List<MemberInfoBean> items) {
        if (items == null) return;

        if (!searchMode) {
            members.clear();
        } else {
            searchResults.clear();
        }

        // The header is inserted into the caller's list itself, so the passed list gains one
        // element.
        items.add(0, new MemberInfoBean());

        addItems(items);
    }

    void appendMembers(List<MemberInfoBean> items) {
        // Later pages get no title row, and a null list is ignored.
        if (items == null) return;
        addItems(items);
    }

    private void addItems(List<MemberInfoBean> items) {
        if (!searchMode) {
            int size = members.size();
            members.addAll(items);
            // Example: with 21 rows and 20 added, this reports 20 rows from position 21; the full
            // notify after it then rebinds every row.
            notifyItemRangeChanged(size, members.size() - size);
            notifyDataSetChanged();
        } else {
            searchResults.addAll(items);
            notifyDataSetChanged();
        }
    }

    private void refreshItems(List<MemberInfoBean> items) {
        // Ignores its argument and redraws the whole list from whichever list searchMode now
        // selects.
        notifyDataSetChanged();
    }

}
