/*
 * Lists push notifications and push sessions in a RecyclerView and removes an entry when it is
 * clicked. updateData takes the unread and read lists from a NotifyViewModel bundle and rebuilds
 * the rows with NotifyItem.buildPushItems. onCreateViewHolder hands each row's view type to
 * NotifyHolderFactory, and onBindViewHolder binds the row. A click calls removeItem, which edits
 * the matching source list, rebuilds the rows, updates storage, and posts FlagState on the
 * EventBus once no rows remain.
 */
package cn.cc.hi.ui.message.notifypager;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.NotifyDao;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyHolder;
import cn.cc.hi.ui.message.notifypager.state.FlagState;
import cn.cc.hi.util.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 通知列表适配器。
 *
 * <p>将 {@link NotifyViewModel.NotifyBundle} 中的未读/已读通知转为 {@link NotifyItem}
 * 列表，交给 {@link NotifyHolderFactory} 按 view type 创建对应的 ViewHolder。</p>
 *
 * <ul>
 *   <li>{@link #updateData(NotifyViewModel.NotifyBundle)} —— 全量刷新数据源并
 *       重建列表</li>
 *   <li>{@link #removeItem(NotifyItem)} —— 移除单个列表项，同步数据库、
 *       会话和计数</li>
 * </ul>
 *
 * @see NotifyHolderFactory 按类型创建 ViewHolder
 * @see NotifyItem 列表项模型
 */
public class NotifyAdapter extends RecyclerView.Adapter {
    /** 数据源：未读通知列表。 */
    private List<Notify> messages;
    /** 数据源：已读通知列表。 */
    private List<Notify> flaggedMessages;
    /** 数据源：会话列表。 */
    private List<XSession> sessions;
    /** 列表项，每次全量重建。 */
    private List<NotifyItem> items;
    /** 传给 {@link NotifyHolderFactory} 创建 ViewHolder。 */
    private Activity activity;

    /**
     * Every list starts empty, so getItemCount returns 0 and the list draws nothing until
     * updateData supplies data.
     */
    public NotifyAdapter(Activity context) {
        this.messages = new LinkedList();
        this.flaggedMessages = new LinkedList();
        this.sessions = new LinkedList();
        this.items = new LinkedList();
        this.activity = context;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NotifyHolderFactory.createViewHolder(activity, parent, viewType);
    }

    /**
     * The listener is set again on every bind, so a recycled holder always removes the row it now
     * shows. Holders of any other type are left unbound.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotifyHolder) {
            NotifyHolder nftHolder = (NotifyHolder) holder;
            nftHolder.bind(items.get(position));
            nftHolder.setListener(notifyItem -> onItemClick(notifyItem));
        }
    }

    private void onItemClick(NotifyItem notifyItem) {
        removeItem(notifyItem);
    }

    /**
     * The view type is whatever the row's clearBackground() returns. An empty list or a null row
     * gives type 0, which is what NotifyHolderFactory receives.
     */
    public int getItemViewType(int position) {
        return (items == null || items.isEmpty() || items.get(position) == null) ? 0 : items.get(position).clearBackground();
    }

    public int getItemCount() {
        return (items == null || items.isEmpty()) ? 0 : items.size();
    }

    /**
     * 移除列表项。
     *
     * <ol>
     *   <li>通知项 —— 从未读/已读列表中移除，重建列表并同步数据库</li>
     *   <li>会话项 —— 从会话列表中移除，重建列表并同步会话存储和计数</li>
     *   <li>列表为空 —— 发送 FlagState 事件</li>
     * </ol>
     *
     * @param item 目标 NotifyItem
     */
    public void removeItem(NotifyItem item) {
        // Rows that are null or have no content are ignored. FlagState is not posted for them
        // either.
        if (item == null || !item.hasContent()) {
            return;
        }
        // Records whether any source list changed, so rows are rebuilt and storage is touched only
        // after a real removal.
        boolean deleted = false;
        // A non-null markRead() marks a notification row. It is tested before the session, so a
        // row carrying both is handled as a notification.
        if (item.markRead() != null) {
            Notify chatItem = item.markRead();
            if (CollectionUtils.isNotEmpty(messages)) {
                Iterator<Notify> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    if (chatItem.equals(iterator.next())) {
                        iterator.remove();
                        deleted = true;
                        break;
                    }
                }
            }
            // Both lists are searched, not one or the other. A Notify equal to entries in each
            // list loses its first match from both.
            if (CollectionUtils.isNotEmpty(flaggedMessages)) {
                Iterator<Notify> iterator2 = flaggedMessages.iterator();
                while (iterator2.hasNext()) {
                    if (chatItem.equals(iterator2.next())) {
                        iterator2.remove();
                        deleted = true;
                        break;
                    }
                }
            }
            if (deleted) {
                items = NotifyItem.buildPushItems(messages, flaggedMessages);
                notifyDataSetChanged();
                // Runs only after the in-memory removal, passing the removed notify's owner, id
                // and time.
                NotifyDao.existsNotify(chatItem.owner, chatItem.id, chatItem.time);
            }
        } else if (item.getSession() != null) {
            if (CollectionUtils.isNotEmpty(sessions)) {
                Iterator<XSession> iterator3 = sessions.iterator();
                while (true) {
                    if (!iterator3.hasNext()) {
                        break;
                    }
                    XSession session = iterator3.next();
                    // A session matches by equals() or by an equal x_sid. The loop stops at the
                    // first match.
                    if (item.getSession().equals(session) || item.getSession().x_sid == session.x_sid) {
                        iterator3.remove();
                        deleted = true;
                        break;
                    }
                }
            }
            if (deleted) {
                // Rows are rebuilt from the two notification lists alone. The sessions list does
                // not feed them.
                items = NotifyItem.buildPushItems(messages, flaggedMessages);
                notifyDataSetChanged();
                // Once the row is gone, the session is removed and its record deleted, counts are
                // refreshed in the background, and the store marks it dismissed.
                PushSessionHelper.removeSession(item.getSession());
                PushSessionHelper.deleteSessionRecord(item.getSession());
                NotifyCountManager.getInstance().refreshCountsAsync();
                PushSessionStore.markDismissed(item.getSession());
            }
        }
        // This check runs whether or not anything was deleted, so clicking a stale row on an empty
        // list still posts FlagState.
        if (CollectionUtils.isEmpty(items)) {
            EventBus.getDefault().post(new FlagState());
        }
    }

    /** 刷新数据源并重建列表。 */
    public void updateData(NotifyViewModel.NotifyBundle bundle) {
        if (bundle == null) {
            return;
        }

        // The bundle's lists are adopted by reference, not copied. The sessions list is left as it
        // was, and a null bundle changes nothing.
        this.messages = bundle.messages;
        this.flaggedMessages = bundle.flaggedMessages;
        this.items = NotifyItem.buildPushItems(messages, flaggedMessages);
        notifyDataSetChanged();
    }
}
