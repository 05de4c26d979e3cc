/*
 * Deprecated fragment that works out one visible flag and reports each change to a single
 * listener. The flag needs three things: the resume state, or the parent's showing state when
 * nested; the fragment's own isVisible; and the user visible hint. A child VisibilityFragment
 * makes itself its parent's listener on attach, so the parent's changes reach the child through
 * onVisibilityChanged and pass down the chain. Lifecycle hooks, hidden changes, the visible hint
 * and view attach or detach all go through updateVisibility. A parent holds one listener, so the
 * last child to attach replaces earlier ones.
 */
package cn.cc.hi.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cc.hi.fragment.FragmentHelper;

/**
 * 可显示和隐藏的Fragment
 *
 */
@Deprecated
public abstract class VisibilityFragment extends Fragment implements View.OnAttachStateChangeListener, VisibilityListener {
    /**
     * Set only when the parent fragment is itself a VisibilityFragment; otherwise the resumed
     * field drives visibility.
     */
    private VisibilityFragment parent;
    private VisibilityListener listener;
    private boolean resumed = false;
    private boolean visible = false;
    /**
     * Starts true, so visibility does not wait for setUserVisibleHint on hosts that never call it.
     */
    private boolean userVisible = true;
    private Unbinder unbinder;

    void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof VisibilityFragment) {
            parent = (VisibilityFragment) parentFragment;
            parent.setListener(this);
        }
        updateVisibility(true);
    }

    @Override
    public void onDetach() {
        // Unhooks from the parent before detaching, so later parent changes no longer reach this
        // fragment.
        if (parent != null) {
            parent.setListener(null);
        }
        super.onDetach();
        updateVisibility(false);
        parent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentHelper.hideFragment(this);
        setResumed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentHelper.showFragment(this);
        setResumed(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void setResumed(boolean resumed) {
        this.resumed = resumed;
        updateVisibility(resumed);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        updateVisibility(visible);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removed again in onViewDetachedFromWindow, so only the first window detach of this view
        // is reported.
        view.addOnAttachStateChangeListener(this);
        unbinder = ButterKnife.bind(this, view);
        // Pairs with attachFragment in onDestroyView.
        FragmentHelper.detachFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentHelper.attachFragment(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        updateVisibility(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility(!hidden);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        updateVisibility(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        updateVisibility(false);
    }

    /**
     * The argument is only a trigger: a call whose value equals the current state returns at once,
     * otherwise the state is computed again from the fields. Example: visible false, no parent,
     * onResume passes true, resumed is true, isVisible() true and userVisible true, so visible
     * becomes true and the listener hears true.
     */
    private void updateVisibility(boolean changed) {
        if (changed == visible) {
            return;
        }
        // A top-level fragment uses its own resume state; a nested one follows whether its parent
        // is showing.
        boolean parentShowing = parent == null ? resumed : parent.isShowing();
        boolean superVisible = super.isVisible();
        boolean isVisible = parentShowing && superVisible && userVisible;
        if (isVisible != visible) {
            visible = isVisible;
            notifyVisibilityChanged(isVisible);
        }
    }

    /**
     * Only the one registered listener, normally a child fragment, is told.
     */
    protected void notifyVisibilityChanged(boolean visible) {
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    /**
     * Returns the cached value from the last updateVisibility, not a fresh computation.
     */
    public boolean isShowing() {
        return visible;
    }

}
