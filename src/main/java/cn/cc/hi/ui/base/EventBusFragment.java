/*
 * Base fragment that ties ButterKnife binding and EventBus registration to the view lifecycle:
 * both start in onViewCreated and are undone in onDestroyView, so subscribers get events only
 * while a view exists. isLifecycleResumed reports whether the lifecycle is currently RESUMED.
 */
package cn.cc.hi.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cc.hi.event.Divider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class EventBusFragment extends Fragment {
    /**
     * onDestroyView unbinds without a null check, so super.onViewCreated must have run before the
     * view is destroyed.
     */
    private Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // The check is needed because a fragment's view can be created again for the same
        // instance, and EventBus does not allow a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 空的订阅方法，保证注册时至少有一个 @Subscribe 方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Divider c) {

    }

    /**
     * 返回Fragment的生命周期是否处于RESUMED状态
     *
     * @return true处于RESUMED，false不是
     */
    public boolean isLifecycleResumed() {
        return getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
    }
}
