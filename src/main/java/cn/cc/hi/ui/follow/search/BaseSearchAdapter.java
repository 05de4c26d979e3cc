/*
 * Holds the rows of a search result list and passes each one to a BaseSearchViewHolder for
 * binding. setData replaces the whole list and the keyword, and appendData adds a later page with
 * a range insert notice. updateItem swaps one matching element in place. The list object is
 * created once and is only cleared or extended, so its reference never changes.
 */
package cn.cc.hi.ui.follow.search;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAdapter<D> extends RecyclerView.Adapter {

  protected List<D> items;
  protected String keyword;

  public BaseSearchAdapter() {
    items = new ArrayList<>();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast requires every holder the subclass creates to extend BaseSearchViewHolder; any
    // other holder type throws ClassCastException here.
    bindItem((BaseSearchViewHolder) holder, position);
  }

  public void bindItem(BaseSearchViewHolder holder, int position) {
    // A position at or past the list size binds nothing and leaves the holder's old content.
    if (position < items.size()) {
      holder.bind(items.get(position));
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  void setData(List<D> items, String keyword) {
    this.keyword = keyword;
    this.items.clear();
    // A null or empty list still clears the old rows and refreshes the view, so the list ends up
    // empty.
    if (!CollectionUtils.isEmpty(items)) {
      this.items.addAll(items);
    }
    notifyDataSetChanged();
  }

  void appendData(List<D> moreItems) {
    if (!CollectionUtils.isEmpty(moreItems)) {
      // Example: with 20 items held and 10 appended, positions 20 to 29 are reported as inserted.
      int oldCount = items.size();
      this.items.addAll(moreItems);
      notifyItemRangeInserted(oldCount, moreItems.size());
    }
  }

  void updateItem(D newItem) {
    // The lookup uses D's equals, so the new item replaces the first stored element equal to it;
    // an item with no match is ignored.
    int pos = items.indexOf(newItem);
    if (pos < 0) {
      return;
    }

    // remove silently
    items.remove(pos);
    // insert silently
    items.add(pos, newItem);

    notifyItemChanged(pos);
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }
}
