package cn.cc.location.widget;

import java.util.List;

/**
 * Adds a group of items in front of an {@link IndexedAdapter}'s groups (e.g. frequently used
 * entries), shown in the index bar under {@code index} and titled {@code indexTitle} (the index
 * when null), and pins the title of the group at the top. An empty list adds no group.
 */
public class IndexDecoration<T extends IndexItem.Indexable> extends HeaderDecoration<T> {
    private final IndexedAdapter<T> adapter;
    final String index;
    final String indexTitle;
    final List<T> items;

    public IndexDecoration(IndexedAdapter<T> adapter, String index, String indexTitle, List<T> items) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle;
        this.items = items;
        adapter.setHeader(this);
    }

    @Override
    protected String getGroupTitle(int position) {
        if (position >= adapter.getItemCount()) {
            return null;
        }
        return adapter.getRow(position).getTitle();
    }

    @Override
    protected boolean isTitleRow(int position) {
        return position < adapter.getItemCount() && adapter.getRow(position).getType() == IndexItem.TYPE_INDEX;
    }
}
