/*
 * View binding for the activity_test layout. inflate() builds the layout and hands it to bind(),
 * which looks up the recycler_view child and wraps it together with the root. A missing child
 * fails at once with its resource name, instead of showing up later as a null field.
 */
package cn.cc.hi.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.cc.hi.R;

/**
 * activity_test 布局的绑定类（TestActivity 使用）。
 */
public final class ActivityTestBinding implements ViewBinding {

    /** 根布局 */
    @NonNull
    private final LinearLayout rootView;

    /** 页面列表 (recycler_view) */
    @NonNull
    public final RecyclerView recyclerView;

    private ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and then adding the view by hand keeps the returned root as
        // the inflated layout, not the parent. attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestBinding bind(@NonNull View root) {
        int id;
        missingId: {
            RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            id = R.id.recycler_view;
            // id is set before the check so the exception names the view that was not found.
            if (recyclerView == null) break missingId;

            // The root must be the layout's LinearLayout, or the cast throws.
            return new ActivityTestBinding((LinearLayout) root, recyclerView);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
