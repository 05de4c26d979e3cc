/*
 * Shows a two-entry popup menu, delete and block, anchored to a view, and routes the chosen entry
 * to an ItemMenuListener. The ids 0 and 1 given in showMenu are the values handleMenuItem
 * dispatches on, so the two places must change together.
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
 * 列表项的操作菜单
 */
public class ItemPopupMenu {

    private Activity activity;
    private ItemMenuListener listener;

    public interface ItemMenuListener {
        void onDelete();

        void onBlock();
    }

    public ItemPopupMenu(Activity activity, ItemMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showMenu(View anchor) {
        // Nothing is shown when the Activity is absent or already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 0, Menu.NONE, StringResources.getString3(R.string.delete));
        menu.add(Menu.NONE, 1, Menu.NONE, StringResources.getString3(R.string.add_im_member_to_block_line));
        popupMenu.setOnMenuItemClickListener(item -> ItemPopupMenu.this.handleMenuItem(item));
        popupMenu.show();
    }

    /**
     * Id 0 calls onDelete and id 1 calls onBlock. Any other id, or a null listener, calls nothing,
     * yet true is still returned so the menu treats the click as consumed.
     */
    private boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        if (id == 0) {
            if (listener != null) {
                listener.onDelete();
            }
        } else if (1 == id) {
            if (listener != null) {
                listener.onBlock();
            }
        }

        return true;
    }
}
