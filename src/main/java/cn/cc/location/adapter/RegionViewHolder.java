/*
 * Caches the name text view and divider of one region list row, so the adapter can fill a recycled
 * row without looking up its views again.
 */
package cn.cc.location.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.location.R;

public class RegionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private, so only classes in this adapter package can reach it.
     */
    View divider;
    public AppCompatTextView nameView;

    public RegionViewHolder(View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.name);
        divider = itemView.findViewById(R.id.divider);
    }
}
