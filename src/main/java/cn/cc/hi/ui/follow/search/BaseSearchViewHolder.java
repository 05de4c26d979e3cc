/*
 * A RecyclerView row holder that BaseSearchAdapter fills through bind with the element at its
 * position.
 */
package cn.cc.hi.ui.follow.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSearchViewHolder<D> extends RecyclerView.ViewHolder {

  public BaseSearchViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bind(D item);
}
