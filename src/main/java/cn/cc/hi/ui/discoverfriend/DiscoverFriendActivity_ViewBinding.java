/*
 * Binds DiscoverFriendActivity's annotated view fields and its click handler to views found in a
 * source view, and later releases them. The constructor looks up each required id, casts the view
 * to the field's type, and wires the cancel, clear and back views to the activity's onClick
 * through debouncing listeners. It keeps those three views so that unbind can detach their
 * listeners. unbind may run only once: it clears the target reference, nulls every bound field and
 * detaches the listeners.
 */
package cn.cc.hi.ui.discoverfriend;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DiscoverFriendActivity_ViewBinding implements Unbinder {
    private DiscoverFriendActivity target;

    private View cancelView;
    private View clearView;
    private View backView;

    public DiscoverFriendActivity_ViewBinding(final DiscoverFriendActivity target,
                                              View source) {
        this.target = target;
        View view;

        // A required lookup fails with an exception that quotes the description string when the id
        // is missing from the layout or the view has another type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", CustomEmptyView.class);
        view = Utils.findRequiredView(source, R.id.editCancelView, "field 'mEditCancelView' and method 'onClick'");
        target.mEditCancelView = Utils.castView(view, R.id.editCancelView, "field 'mEditCancelView'", TextView.class);
        cancelView = view;
        // Debouncing drops a repeat click that arrives before the previous one has been handled,
        // so a double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.editClear, "field 'mEditClearView' and method 'onClick'");
        target.mEditClearView = Utils.castView(view, R.id.editClear, "field 'mEditClearView'", ImageView.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
        // The back view has no field, only the click binding.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DiscoverFriendActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mEditCancelView = null;
        target.mEditClearView = null;
        target.mEditText = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
