package cn.cc.hi.ui.main;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.hi.live.ui.activity.ActivityLivePublish;

/**
 * On grant, opens live publishing with id -1; denial does nothing.
 */
class MainActivity$5 implements PermissionCallback {
    final MainActivity this$0;

    MainActivity$5(MainActivity arg1) {
        this.this$0 = arg1;
    }

    @Override
    public void permissionGranted() {
        ActivityLivePublish.start(this.this$0, -1L);
    }

    @Override
    public void permissionDenied() {
    }
}
