/*
 * Deprecated base fragment that delays loadData until its view exists and it is shown, then runs
 * it once for each view creation. tryLoad is the only caller of loadData and is reached from
 * onCreateView and onShown, and it clears the load flags before loading. The shown state follows
 * setUserVisibleHint, onHiddenChanged and onResume, and EventBus registration lasts from attach to
 * detach. The FragmentHelper calls are paired: detach with view creation and attach with view
 * destruction, hide on resume and show on pause.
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

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.event.Divider;
import cn.cc.hi.fragment.FragmentHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public abstract class LazyFragment2 extends Fragment {

    /**
     * Reset to true in every onCreateView, so a recreated view loads again, and cleared by tryLoad
     * just before loadData runs.
     */
    private boolean needsLoad = true;

    private boolean viewCreated;
    private boolean shown;
    private boolean forceLoad = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // handleArguments runs only for non-null, non-empty arguments, after super.onCreate.
        if (arguments != null && arguments.size() > 0) {
            handleArguments(arguments);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: needsLoad is reset, the view is built, viewCreated is set and only
        // then tryLoad runs, so a fragment already marked shown loads before its view is returned.
        needsLoad = true;
        View view = createContentView(inflater, container, savedInstanceState);
        viewCreated = true;
        tryLoad();
        FragmentHelper.detachFragment(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Any RuntimeException from super or from onShown or onHidden is swallowed here, including
        // one thrown by a loadData that onShown triggers.
        try {
            super.setUserVisibleHint(isVisibleToUser);
            if (getUserVisibleHint()) {
                onShown();
            } else {
                onHidden();
            }
        }catch (RuntimeException e){

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        } else {
            onHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentHelper.hideFragment(this);
        // The visible hint defaults to true, so a plain resume counts as shown; onResume never
        // calls onHidden.
        if (getUserVisibleHint()) {
            onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentHelper.showFragment(this);
    }

    /**
     * Subclasses that override this must call super, or shown stays false and tryLoad is skipped.
     */
    protected void onShown() {
        shown = true;
        tryLoad();
    }

    protected void onHidden() {
        shown = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Example: after onCreateView on a hidden fragment nothing loads, and a later onShown with
     * viewCreated true and needsLoad true runs loadData once; a second onShown finds needsLoad
     * false and does nothing.
     */
    protected void tryLoad() {
        if (isViewCreated() && isShown() && (forceLoad || isNeedsLoad())) {
            forceLoad = false;
            needsLoad = false;
            loadData();
        }
    }

    public void handleArguments(@NonNull Bundle bundle) {
    }

    protected abstract void loadData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentHelper.attachFragment(this);
        // With viewCreated false, tryLoad does nothing until the next onCreateView.
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 空的订阅方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Divider c) {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Fresco's memory caches are cleared on a background task from the shared pool, not on the
        // calling thread.
        AppPrefs.getThreadPool().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
            }
        });
    }


    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isNeedsLoad() {
        return needsLoad;
    }

    public boolean isShown() {
        return shown;
    }

}
