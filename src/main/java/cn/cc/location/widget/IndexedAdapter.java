/*
 * Turns items into a flat list of rows for a RecyclerView. rebuild is the only place rows are
 * made. It puts the decoration's group first, works out each item's pinyin and letter, and sorts
 * by letter, then by pinyin or by given order. It adds a title row wherever the letter changes,
 * then notifies both the RecyclerView and DataObservable observers such as IndexLayout. setItems,
 * setCompareMode and setHeader each run rebuild. Index lookups, positions, view types, binding and
 * click routing all read the same rows list, so positions agree between them.
 */
package cn.cc.location.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.location.widget.observer.DataObservable;
import cn.cc.location.widget.observer.DataObserver;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists items grouped under index letters: A to Z by the first letter of their pinyin, then "#"
 * for the rest, each group led by a title row. An {@link IndexDecoration} may add a group of its
 * own in front. Subclasses make and bind the two kinds of rows.
 */
public abstract class IndexedAdapter<T extends IndexItem.Indexable> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Letter for items whose pinyin is empty or does not start with a Latin letter; it sorts after
     * Z.
     */
    static final String OTHER_INDEX = "#";

    public interface OnItemClickListener<T> {
        /**
         * @param item null for a title row
         */
        void onItemClick(View view, int viewType, int position, T item);
    }

    public interface OnDataChangedListener<T> {
        void onDataChanged(List<IndexItem<T>> data);
    }

    /**
     * Title and item rows in display order; adapter positions index straight into this list.
     */
    private final List<IndexItem<T>> rows = new ArrayList<>();
    private final DataObservable observable = new DataObservable();
    /**
     * A copy of the list given to setItems, so later changes to the caller's list do not alter the
     * groups until setItems is called again.
     */
    private List<T> items = new ArrayList<>();
    private int compareMode;
    private OnItemClickListener<T> listener;
    private IndexDecoration<T> header;

    public abstract RecyclerView.ViewHolder onCreateIndexViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public abstract void onBindIndexViewHolder(RecyclerView.ViewHolder holder, String data);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, T data);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items, regroups them and reports the new rows.
     */
    public void setItems(List<T> items, OnDataChangedListener<T> listener) {
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        rebuild();
        if (listener != null) {
            // The listener receives the live rows list, which the next rebuild clears and refills.
            listener.onDataChanged(rows);
        }
    }

    void setCompareMode(int compareMode) {
        this.compareMode = compareMode;
        rebuild();
    }

    void setHeader(IndexDecoration<T> header) {
        this.header = header;
        rebuild();
    }

    void registerDataObserver(DataObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataObserver(DataObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * The index letters in list order.
     */
    List<String> getIndexes() {
        // Each group has a single title row, so each letter appears once; the decoration's index
        // comes first when its group is present.
        List<String> indexes = new ArrayList<>();
        for (IndexItem<T> row : rows) {
            if (row.getType() == IndexItem.TYPE_INDEX) {
                indexes.add(row.getIndex());
            }
        }
        return indexes;
    }

    /**
     * Position of the title row of the group with this letter, or -1.
     */
    int getIndexPosition(String index) {
        for (int i = 0; i < rows.size(); i++) {
            IndexItem<T> row = rows.get(i);
            // The first match wins, so if the decoration's index equals a letter, the decoration's
            // title row is found.
            if (row.getType() == IndexItem.TYPE_INDEX && row.getIndex().equals(index)) {
                return i;
            }
        }
        return -1;
    }

    IndexItem<T> getRow(int position) {
        return rows.get(position);
    }

    private void rebuild() {
        rows.clear();
        // A null or empty decoration list adds nothing, so its index does not appear in the bar.
        if (header != null && header.items != null && !header.items.isEmpty()) {
            // A null decoration index becomes an empty string, and a null title falls back to the
            // index.
            String index = header.index == null ? "" : header.index;
            String title = header.indexTitle == null ? index : header.indexTitle;
            rows.add(new IndexItem<T>(IndexItem.TYPE_INDEX, index, title, null, true));
            for (T item : header.items) {
                rows.add(new IndexItem<>(IndexItem.TYPE_ITEM, index, title, item, true));
            }
        }

        List<Entry<T>> entries = new ArrayList<>();
        for (T item : items) {
            String name = item.getIndexName();
            // A null name gives empty pinyin and so the # group; other names are trimmed before
            // conversion.
            String pinyin = name == null ? "" : toPinyin(name.trim()).toLowerCase(Locale.ENGLISH);
            // The item's own pinyin field is overwritten on each rebuild.
            item.setPinyin(pinyin);
            entries.add(new Entry<>(item, pinyin));
        }
        // Groups always go A to Z then "#"; within a group items keep their given order in
        // MODE_KEEP_ORDER, else they are ordered by pinyin. The sort is stable.
        Collections.sort(entries, new Comparator<Entry<T>>() {
            @Override
            public int compare(Entry<T> a, Entry<T> b) {
                int byIndex = compareIndex(a.index, b.index);
                if (byIndex != 0 || compareMode == IndexLayout.MODE_KEEP_ORDER) {
                    return byIndex;
                }
                return a.pinyin.compareTo(b.pinyin);
            }
        });

        String current = null;
        for (Entry<T> entry : entries) {
            // After sorting, entries with one letter are contiguous, so each letter opens exactly
            // one group; current starts as null, so the first entry always opens one.
            if (!entry.index.equals(current)) {
                current = entry.index;
                // Letter groups use the letter as both index and title.
                rows.add(new IndexItem<T>(IndexItem.TYPE_INDEX, current, current, null, false));
            }
            rows.add(new IndexItem<>(IndexItem.TYPE_ITEM, current, current, entry.item, false));
        }

        // RecyclerView's notification redraws the rows; the DataObservable one lets index bars
        // reread the letters.
        notifyDataSetChanged();
        observable.notifyChanged();
    }

    private static final class Entry<T> {
        final T item;
        final String pinyin;
        final String index;

        Entry(T item, String pinyin) {
            this.item = item;
            this.pinyin = pinyin;
            // The letter is worked out once from the pinyin, so the comparator only compares
            // stored strings.
            this.index = indexOf(pinyin);
        }
    }

    /**
     * Each Chinese character becomes its first reading, without the tone digit; the rest stays.
     */
    private static String toPinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            // Characters without readings, such as Latin letters or digits, are kept as they are;
            // for a character with several readings only the first is used, e.g. readings zhong1
            // and zhong4 give zhong.
            sb.append(readings != null && readings.length > 0 ? readings[0].replaceAll("[0-9]", "") : String.valueOf(c));
        }
        return sb.toString();
    }

    private static String indexOf(String pinyin) {
        if (pinyin.isEmpty()) {
            return OTHER_INDEX;
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        // E.g. pinyin beijing gives B and 3com gives #.
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER_INDEX;
    }

    private static int compareIndex(String a, String b) {
        if (a.equals(b)) {
            return 0;
        }
        // # sorts after every letter; letters, which are single uppercase characters, compare
        // alphabetically.
        if (OTHER_INDEX.equals(a)) {
            return 1;
        }
        if (OTHER_INDEX.equals(b)) {
            return -1;
        }
        return a.compareTo(b);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = viewType == IndexItem.TYPE_INDEX
                ? onCreateIndexViewHolder(parent) : onCreateItemViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so a row that has
                // moved reports where it is now; a click during a pending update returns
                // NO_POSITION and is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onRowClick(v, position);
            }
        });
        return holder;
    }

    /**
     * Items of the decoration's group go to the decoration's listener with their place in that
     * group; every other row goes to this adapter's listener.
     */
    private void onRowClick(View view, int position) {
        IndexItem<T> row = rows.get(position);
        // isHeader rows exist only when a decoration was set, so header is not null here; the
        // decoration's title row falls through to the adapter's listener with a null item.
        if (row.isHeader() && row.getType() == IndexItem.TYPE_ITEM) {
            if (header.listener != null) {
                // indexOf uses equals, so with duplicate items in the decoration's list the first
                // one's place is reported.
                header.listener.onItemClick(view, header.items.indexOf(row.getData()), row.getData());
            }
        } else if (listener != null) {
            listener.onItemClick(view, row.getType(), position, row.getData());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndexItem<T> row = rows.get(position);
        if (row.getType() == IndexItem.TYPE_INDEX) {
            // Title rows bind their title, so the decoration's title row shows indexTitle rather
            // than its index.
            onBindIndexViewHolder(holder, row.getTitle());
        } else {
            onBindItemViewHolder(holder, row.getData());
        }
    }
}
