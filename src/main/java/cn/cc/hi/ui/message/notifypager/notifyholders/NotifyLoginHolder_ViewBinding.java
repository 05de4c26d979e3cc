/*
 * Fills and clears the holder's single view field. The constructor looks up the empty-state view
 * by id in the source view and throws if it is missing or of another type.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.CustomEmptyView;

public class NotifyLoginHolder_ViewBinding implements Unbinder {
    private NotifyLoginHolder target;

    public NotifyLoginHolder_ViewBinding(NotifyLoginHolder target, View source) {
        this.target = target;

        target.customEmptyView = Utils.findRequiredViewAsType(source, R.id.custom_empty_view, "field 'customEmptyView'", CustomEmptyView.class);
    }

    @Override
    public void unbind() {
        NotifyLoginHolder target = this.target;
        // The target is nulled on the first unbind, so any second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customEmptyView = null;
    }
}
