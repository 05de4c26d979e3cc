package cn.cc.location.widget;

/**
 * One row of an indexed list: either the title row of an index group, or an item under it.
 */
public class IndexItem<T> {
    static final int TYPE_INDEX = 1;
    static final int TYPE_ITEM = 2;

    /**
     * What an indexed list needs from its items: the text to index and search them by, and a place
     * for its pinyin spelling.
     */
    public interface Indexable {
        String getIndexName();

        void setPinyin(String pinyin);
    }

    private final int type;
    private final String index;
    private final String title;
    private final T data;
    private final boolean header;

    IndexItem(int type, String index, String title, T data, boolean header) {
        this.type = type;
        this.index = index;
        this.title = title;
        this.data = data;
        this.header = header;
    }

    public int getType() {
        return type;
    }

    /**
     * The letter of the group this row belongs to, as shown in the index bar.
     */
    public String getIndex() {
        return index;
    }

    /**
     * The text of the group's title row.
     */
    public String getTitle() {
        return title;
    }

    /**
     * The item of an item row; null for a title row.
     */
    public T getData() {
        return data;
    }

    /**
     * Whether the row belongs to the extra group added by an {@link IndexDecoration}.
     */
    boolean isHeader() {
        return header;
    }
}
