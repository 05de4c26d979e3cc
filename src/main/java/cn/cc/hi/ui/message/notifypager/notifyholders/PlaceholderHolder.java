/*
 * A holder with a no-op bind; the row shows exactly the inflated view, with no per-item data
 * applied.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.view.View;

import cn.cc.hi.ui.message.notifypager.NotifyItem;

public class PlaceholderHolder extends NotifyHolder {
    public PlaceholderHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void bind(NotifyItem msg) {
        // empty
    }
}
