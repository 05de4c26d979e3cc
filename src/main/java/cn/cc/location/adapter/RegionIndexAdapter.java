/*
 * Supplies the rows of a region picker list to IndexedAdapter: each index row shows its index
 * string, and each item row shows a region's name. Rows are inflated against the parent without
 * being attached, so RecyclerView can add them itself.
 */
package cn.cc.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.location.R;
import cn.cc.location.model.Region;
import cn.cc.location.widget.IndexedAdapter;

public class RegionIndexAdapter extends IndexedAdapter<Region> {

    private LayoutInflater inflater;

    public RegionIndexAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateIndexViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_index_region, parent, false);
        return new IndexViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_region, parent, false);
        return new RegionViewHolder(v);
    }

    @Override
    public void onBindIndexViewHolder(RecyclerView.ViewHolder holder, String data) {
        // The cast relies on index rows always getting holders made by onCreateIndexViewHolder.
        IndexViewHolder indexViewHolder = (IndexViewHolder) holder;
        indexViewHolder.nameView.setText(data);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Region data) {
        RegionViewHolder regionViewHolder = (RegionViewHolder) holder;
        regionViewHolder.nameView.setText(data.name);
    }

    static class IndexViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView nameView;

        IndexViewHolder(View itemView) {
            super(itemView);

            // The item_index_region layout must contain R.id.index; otherwise nameView is null and
            // onBindIndexViewHolder throws a NullPointerException.
            nameView = itemView.findViewById(R.id.index);
        }
    }
}
