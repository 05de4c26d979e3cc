// Stand-in for the Matisse media picker fork's com.zhihu.matisse.internal.ui.widget.LazyFragment (not
// served by any registry): a fragment that builds its views at once and loads its data the first
// time it is shown, then reports each time it becomes visible.
package com.zhihu.matisse.internal.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {

    private FrameLayout rootView;
    private boolean dataLoaded;

    /** Builds the content; container is the fragment's own root, to which the content may be attached. */
    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    public abstract void setDefaultFragmentTitle(String title);

    protected void onVisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        View content = initViews(inflater, rootView, savedInstanceState);
        if (content != null && content != rootView && content.getParent() == null) {
            rootView.addView(content);
        }
        dataLoaded = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && !isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (rootView == null) {
            return;
        }
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
        onVisible();
    }
}
