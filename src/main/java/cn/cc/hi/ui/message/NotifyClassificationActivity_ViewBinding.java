/*
 * Fills the activity's toolbar field from the given view when constructed, and clears it in
 * unbind.
 */
package cn.cc.hi.ui.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.NotifyToolbarView;

public class NotifyClassificationActivity_ViewBinding implements Unbinder
{
    private NotifyClassificationActivity target;

    public NotifyClassificationActivity_ViewBinding(NotifyClassificationActivity target, View source)
    {
        this.target = target;

        target.notifyToolbar = Utils.findRequiredViewAsType(source, R.id.notify_toolbar, "field 'notifyToolbar'", NotifyToolbarView.class);
    }

    @Override
    public void unbind()
    {
        NotifyClassificationActivity target = this.target;
        // Target is set to null on the first call, so a second unbind throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notifyToolbar = null;
    }
}
