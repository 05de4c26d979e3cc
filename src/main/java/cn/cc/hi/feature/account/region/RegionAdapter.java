/*
 * Shows a list of regions, one item_region row each displaying the name, and reports row taps to a
 * single listener. setItems replaces the contents and redraws, but ignores null or empty input, so
 * the last non-empty list stays shown.
 */
package cn.cc.hi.feature.account.region;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.location.model.Region;

import java.util.LinkedList;
import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(Region item);
    }

    private List<Region> items;
    private OnItemClickListener listener;

    RegionAdapter() {
        this.items = new LinkedList<>();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Region region = this.items.get(position);
        ((ItemHolder) holder).nameView.setText(region.name);
        // The handler is set again on each bind because holders are reused for other positions. It
        // reads the listener at tap time, so a listener set later still applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RegionAdapter.this.listener != null) {
                    RegionAdapter.this.listener.onItemClick(region);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // items is set in the constructor, so the null branch gives 0 only if that ever changes.
        return this.items == null ? 0 : this.items.size();
    }

    void setItems(List<Region> items) {
        // A null or empty list leaves the current rows and makes no redraw.
        if(items != null && !items.isEmpty()) {
            if(this.items == null) {
                this.items = new LinkedList<>();
            }
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        ItemHolder(View itemView) {
            super(itemView);

            // item_region must contain R.id.name, otherwise nameView is null and binding a row
            // throws.
            this.nameView = itemView.findViewById(R.id.name);
        }
    }
}
