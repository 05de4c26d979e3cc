package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.event.Tag;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.menu.DeleteMenu;

import org.greenrobot.eventbus.EventBus;

/**
 * Base holder. Subclasses implement bind, and delete requests go through the listener.
 */
public abstract class NotifyHolder extends RecyclerView.ViewHolder {

    protected boolean active = true;
    protected DeleteListener listener;
    protected NotifyItem item;

    public NotifyHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    //必须每个子Module重新实现
    public abstract void bind(NotifyItem msg);

    /**
     * Default long-press shows a delete-only menu; items not marked visible get none.
     */
    protected void setupLongPress(View root, View anchor, NotifyItem msg) {
        if (!msg.visible) {
            return;
        }
        root.setOnLongClickListener(v -> showActionMenu(root, msg, anchor, v));
    }

    private boolean showActionMenu(View v, NotifyItem message, View anchor, View root) {
        // The item view's context must be an Activity, or this cast throws.
        new DeleteMenu((Activity) v.getContext(), new DeleteMenu.DeleteListener() {
            @Override
            public void delete() {
                requestDelete(message);
            }


        }).showMenu(anchor);

        return true;
    }

    private void requestDelete(NotifyItem msg) {
        notifyDelete(msg);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public void notifyDelete(NotifyItem msg) {
        // With no listener the delete request is dropped.
        if (listener != null) {
            this.listener.onDelete(msg);
        }
    }

    public void applyState(NotifyItem msg) {
        if (msg == null) {
            return;
        }
        // Status 2 marks the row inactive and highlights it; any other status makes it active with
        // a transparent background.
        if (msg.status == 2) {
            active = false;
            itemView.setBackgroundColor(ColorUtil.getColor(R.color.CO_M_5));
        } else {
            active = true;
            clearBackground();
        }
    }

    public void clearBackground() {
        if (itemView != null) {
            itemView.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
        }
    }

    protected void markRead() {
        //标记已读
        try {
            if (item != null) {
                this.item.status = 1;
                Notify msg = item.markRead();
                if (msg != null) {
                    msg.isRead = true;
                }
            }
            // The pending count is decremented and Tag posted only when moving from inactive to
            // active, so repeated calls decrement once.
            if (!active) {
                active = true;
                clearBackground();
                NotifyCountManager.getInstance().decrementPendingCount();
                EventBus.getDefault().post(new Tag());
            }
         } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DeleteListener {
        void onDelete(NotifyItem msg);
    }
}
