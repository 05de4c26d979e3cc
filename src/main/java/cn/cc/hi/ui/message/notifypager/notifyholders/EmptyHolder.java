/*
 * A holder whose bind does nothing, so its row shows only the view it was created with.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.view.View;

import cn.cc.hi.ui.message.notifypager.NotifyItem;

public class EmptyHolder extends NotifyHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(NotifyItem item) {
        // empty
    }
}
