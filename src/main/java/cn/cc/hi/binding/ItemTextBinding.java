/*
 * Wraps the item_text layout, whose root view is itself the text TextView, so rootView and text
 * always refer to the same view; both inflate overloads build the view and pass it to bind.
 */
package cn.cc.hi.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.cc.hi.R;

/**
 * item_text 布局的绑定类：根布局就是 id 为 text 的 TextView。
 */
public final class ItemTextBinding implements ViewBinding {

    /** 根布局 */
    @NonNull
    private final TextView rootView;

    /** 文本 (text)，即根布局本身 */
    @NonNull
    public final TextView text;

    private ItemTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach so that it returns the inflated TextView itself
        // rather than the parent; attaching is done by hand below, which needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.item_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTextBinding bind(@NonNull View root) {
        TextView text = (TextView) root;
        return new ItemTextBinding((TextView) root, text);
    }
}
