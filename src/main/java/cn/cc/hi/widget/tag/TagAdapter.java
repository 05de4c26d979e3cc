package cn.cc.hi.widget.tag;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagCloudLayout: one view per item, rebuilt when the data is set.
 */
public abstract class TagAdapter<T> {
    private final List<T> data = new ArrayList<>();
    private Runnable onChanged;

    protected abstract View createView(ViewGroup parent);

    protected abstract void bindView(View itemView, T item);

    /** Names this set of tags. */
    public abstract String getKey();

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        if (onChanged != null) {
            onChanged.run();
        }
    }

    public int getCount() {
        return data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    View getView(ViewGroup parent, int position) {
        View view = createView(parent);
        bindView(view, getItem(position));
        return view;
    }

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }
}
