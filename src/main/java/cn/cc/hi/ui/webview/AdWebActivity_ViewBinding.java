/*
 * Looks up AdWebActivity's web container and nav bar by id in the source view and assigns them to
 * its fields, and unbind sets them back to null. findRequiredViewAsType throws when a view is
 * missing or has a different type.
 */
package cn.cc.hi.ui.webview;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.toolbar.CommonNavBar;

public class AdWebActivity_ViewBinding implements Unbinder {
    private AdWebActivity target;

    public AdWebActivity_ViewBinding(AdWebActivity target, View source) {
        this.target = target;

        target.webContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'webContainer'", FrameLayout.class);
        target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", CommonNavBar.class);
    }

    @Override
    public void unbind() {
        AdWebActivity target = this.target;
        // The target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webContainer = null;
        target.navBar = null;
    }
}
