/*
 * Shows a one-entry delete popup menu anchored to a given view and passes a tap on that entry to a
 * DeleteListener. The Activity and the listener are fixed at construction, and each showMenu call
 * builds a new PopupMenu.
 */
package cn.cc.hi.ui.message.notifypager.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

/**
 * 删除的弹出菜单
 */
public class DeleteMenu {

    private Activity activity;
    private DeleteListener listener;

    public interface DeleteListener {
        void delete();
    }

    public DeleteMenu(Activity activity, DeleteListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showMenu(View anchor) {
        // No popup is built without an Activity or while it is finishing, so a request that
        // arrives as the screen closes does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 0, Menu.NONE, StringResources.getString3(R.string.delete));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Id 0 is the only entry added above. A null listener makes the tap do nothing,
                // and true marks the click as handled either way.
                if (item.getItemId() == 0) {
                    if (listener != null) {
                        listener.delete();
                    }
                }
                return true;
            }
        });
        popupMenu.show();
    }
}
