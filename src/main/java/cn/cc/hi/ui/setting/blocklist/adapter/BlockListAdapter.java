/*
 * Shows blocked members in a RecyclerView, one row each with avatar, name and delete button. The
 * list given to the constructor is kept by reference and is the adapter's only data, and
 * removeMember shrinks that same list. A tap on a row's delete button is throttled, then reported
 * through OnUnblockListener with the row position and the member id. Taps count only after
 * setListener has been called; until then they are dropped.
 */
package cn.cc.hi.ui.setting.blocklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.ui.setting.blocklist.listener.OnUnblockListener;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.NickView;

import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ViewHolder> {

    private List<MemberInfoBean> members;
    private Context context;
    private OnUnblockListener listener;

    public BlockListAdapter(Context context, List<MemberInfoBean> members) {
        this.members = members;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(holder == null) {
            return;
        }
        holder.bind(members.get(position));
        final BlockListAdapter adapter = this;
        // A new click subscription is made each time a row is bound. throttleFirst lets one tap
        // through per second, so a double tap sends a single unblock. The position reported is the
        // one given at bind time.
        RxView.clicks(holder.mDelete)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        adapter.notifyUnblock(position, aVoid);
                    }
                });
    }

    private void notifyUnblock(int position, Void aVoid){
        if(listener != null){
            // Looks up the member at that position when the tap happens, to get the id sent with
            // the request.
            listener.onUnblock(position, members.get(position).id);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view rather than a crash.
        return members == null ? 0 : members.size();
    }

    public void setListener(OnUnblockListener l) {
        listener = l;
    }

    public void removeMember(int position) {
        // Out-of-range positions are ignored. notifyDataSetChanged rebinds every row, which also
        // renews the positions captured by the click subscriptions.
        if(members != null && members.size() > position) {
            members.remove(position);
            this.notifyDataSetChanged();
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar) AvatarView mAvatar;
        @BindView(R.id.name) NickView mName;
        @BindView(R.id.delete) Button mDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(MemberInfoBean memberInfoBean) {
            // A null member leaves the row's views as they were.
            if(memberInfoBean == null) {
                return;
            }
            mAvatar.setAvatar(memberInfoBean);
            mName.setNick(memberInfoBean);
        }
    }
}
