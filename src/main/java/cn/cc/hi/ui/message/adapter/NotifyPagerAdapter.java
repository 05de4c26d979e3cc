/*
 * Builds a combined notification screen from three sources: top notifications, flagged (bottom)
 * notifications and chat sessions. After any change, NotifyItem.buildMainList rebuilds
 * displayItems from the three lists, and notifyDataSetChanged refreshes the view. Row view types
 * come from each item's clearBackground value. Holders call back into removeItem to delete a row.
 * Deleting a notification or session updates storage and counts and can post FlagState or Tag
 * events on the EventBus.
 */
package cn.cc.hi.ui.message.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.event.Tag;
import cn.cc.hi.ui.message.notifypager.NotifyHolderFactory;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.NotifyViewModel;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyHolder;
import cn.cc.hi.ui.message.notifypager.state.FlagState;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.push.notify.NotifyDao;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.util.CollectionUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotifyPagerAdapter extends RecyclerView.Adapter {

    private List<Notify> topItems = new LinkedList<>();
    private List<Notify> bottomItems = new LinkedList<>();
    private List<XSession> sessions = new LinkedList<>();  // 会话列表
    /**
     * Derived list that is replaced, not edited, whenever a source list changes. Adapter positions
     * index into it.
     */
    private List<NotifyItem> displayItems = new LinkedList<>(); // 由会话和消息组合成的显示列表

    private Activity activity;

    public NotifyPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The activity from the constructor is passed to every holder the factory creates.
        return NotifyHolderFactory.createViewHolder(activity, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not NotifyHolder are left unbound.
        if (holder instanceof NotifyHolder) {
            NotifyHolder notifyHolder = (NotifyHolder) holder;
            notifyHolder.bind(displayItems.get(position));
            // Setting the listener on each bind routes deletes from any recycled holder back to
            // removeItem.
            notifyHolder.setListener(this::removeItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return displayItems != null && !displayItems.isEmpty() && displayItems.get(position) != null ?
                displayItems.get(position).clearBackground() : 0;
    }

    @Override
    public int getItemCount() {
        return displayItems != null && !displayItems.isEmpty() ? displayItems.size() : 0;
    }

    /**
     * 移除数据
     */
    public void removeItem(NotifyItem item) {
        if (item == null || !item.hasContent()) return;

        boolean deleted = false;

        // 消息类型
        if (item.markRead() != null) {

            Notify notify = item.markRead();

            // 从置顶列表中移除
            if (CollectionUtils.isNotEmpty(topItems)) {
                // At most one equal entry is removed from the top list, and separately at most one
                // from the bottom list.
                for (Iterator<Notify> iterator = topItems.iterator(); iterator.hasNext(); ) {
                    Notify e = iterator.next();
                    if (notify.equals(e)) {
                        iterator.remove();
                        deleted = true;
                        break;
                    }
                }
            }

            // 从底部列表中移除
            if (CollectionUtils.isNotEmpty(bottomItems)) {
                for (Iterator<Notify> iterator = bottomItems.iterator(); iterator.hasNext(); ) {
                    Notify e = iterator.next();
                    if (notify.equals(e)) {
                        iterator.remove();
                        deleted = true;
                        break;
                    }
                }
            }

            if (deleted) {
                displayItems = NotifyItem.buildMainList(sessions, topItems, bottomItems);
                notifyDataSetChanged();
                // Runs only when something was removed, after the display list is rebuilt, using
                // the notification's owner, id and time.
                NotifyDao.existsNotify(notify.owner, notify.id, notify.time);
            }
        }

        // 会话类型
        else if (item.getSession() != null) {

            // 从列表中移除
            if (CollectionUtils.isNotEmpty(sessions)) {
                for (Iterator<XSession> iterator = sessions.iterator(); iterator.hasNext(); ) {
                    XSession e = iterator.next();
                    // A session matches by equality or by the same x_sid, so a different object
                    // for the same session still matches.
                    if (item.getSession().equals(e) || item.getSession().x_sid == e.x_sid) {
                        iterator.remove();
                        deleted = true;
                        break;
                    }
                }
            }

            if (deleted) {
                displayItems = NotifyItem.buildMainList(sessions, topItems, bottomItems);
                notifyDataSetChanged();
                // Session cleanup runs only after an in-memory removal, so a session not in the
                // list leaves storage unchanged.
                PushSessionHelper.clearSession(item.getSession());
                PushSessionHelper.removeSession(item.getSession());
                NotifyCountManager.getInstance().refreshCountsAsync();
                PushSessionStore.deleteSession(item.getSession());
            }
        }

        // 消息列表都为空时发送状态事件
        if (deleted && !hasAnyItems()) {
            EventBus.getDefault().post(new FlagState(true));
        }

        // 状态为2的条目被移除时发送事件
        if (deleted && item.getStatus() == 2) {
            EventBus.getDefault().post(new Tag());
        }
    }

    /**
     * 设置列表数据
     */
    public void setBundle(NotifyViewModel.NotifyBundle bundle) {
        if (bundle == null) return;
        // The bundle's list objects are kept as they are, not copied, so later removals and
        // inserts change those same lists.
        topItems = bundle.messages;
        bottomItems = bundle.flaggedMessages;
        sessions = bundle.sessions;
        displayItems = NotifyItem.buildMainList(sessions, topItems, bottomItems);
        notifyDataSetChanged();
    }

    /**
     * 设置回话列表
     */
    public int setSessions(List<XSession> items) {
        sessions = items;
        displayItems = NotifyItem.buildMainList(sessions, topItems, bottomItems);
        notifyDataSetChanged();
        // Returns the number of display rows after the rebuild, or 0 when the builder returns
        // null.
        return displayItems == null ? 0 : displayItems.size();
    }

    /**
     * 将新消息加入到最顶部消息列表
     */
    public void addItemToTop(Notify notify) {
        if (topItems == null || notify == null) return;

        // 类型为100时，先移除同一条消息的旧记录
        if (notify.type == 100) {
            for (Iterator<Notify> iterator = topItems.iterator(); iterator.hasNext(); ) {
                Notify e = iterator.next();
                if (e.id == notify.id && e.owner == notify.owner) {
                    iterator.remove();
                }
            }
            if (bottomItems != null) {
                // 从底部列表中移除
                for (Iterator<Notify> iterator = bottomItems.iterator(); iterator.hasNext(); ) {
                    Notify e = iterator.next();
                    if (e.id == notify.id && e.owner == notify.owner) {
                        iterator.remove();
                    }
                }
            }
        }

        // 将新消息添加到列表头部
        topItems.add(0, notify);
        displayItems = NotifyItem.buildMainList(sessions, topItems, bottomItems);
        notifyDataSetChanged();
    }

    /**
     * 刷新类型为4或10000001的条目
     */
    public void refreshSpecialItems() {
        if (CollectionUtils.isNotEmpty(displayItems)) {
            for (int i = 0; i < displayItems.size(); i++) {
                NotifyItem item = displayItems.get(i);
                // Only the matching rows are rebound, leaving all other rows untouched.
                if (item.clearBackground() == 4 ||
                        item.clearBackground() == 10000001) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    public boolean hasAnyItems() {
        return CollectionUtils.isNotEmpty(topItems) || CollectionUtils.isNotEmpty(bottomItems);
    }

    public void decrementUnread() {
        if (displayItems == null) return;
        for (int i = 0; i < displayItems.size(); i++) {
            NotifyItem item = displayItems.get(i);
            // Only the first row with view type 1 is changed. Its unread count drops by one but
            // never below zero: 3 becomes 2, and 0 stays 0.
            if (item.clearBackground() == 1) {
                int count = item.getUnreadCount();
                item.setUnreadCount(Math.max(count - 1, 0));
                notifyItemChanged(i);
                return;
            }
        }
    }
}
