/*
 * Shows a mixed list of push sessions and notifications in a RecyclerView. Three source lists
 * (sessions, messageList and pendingMessages) are merged into items by NotifyItem.buildNotifyList.
 * Each change rebuilds items and calls notifyDataSetChanged. Every bound NotifyHolder gets a
 * delete listener that routes to removeItem, which drops the matching source entry, rebuilds the
 * list and runs the related cleanup calls. FlagState is posted on the EventBus when the list ends
 * up empty.
 */
package cn.cc.hi.ui.message.notifypager;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.NotifyDao;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.ui.message.notifypager.state.FlagState;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyHolder;
import cn.cc.hi.util.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NotifyPagerAdapter extends RecyclerView.Adapter {
    /**
     * Passed to buildNotifyList when removeItem rebuilds; setSessions passes its own type argument
     * instead.
     */
    private int notifyType;
    private Activity activity;
    /**
     * Notifications that removeItem searches first when a deleted item carries a notification.
     */
    private List<Notify> messageList = new LinkedList<>();
    private List<Notify> pendingMessages= new LinkedList<>();
    private List<XSession> sessions = new LinkedList<>();
    /**
     * Derived list shown on screen; never edited directly, only replaced by buildNotifyList.
     */
    private List<NotifyItem> items = new LinkedList<>();

    public NotifyPagerAdapter(Activity activity,int type) {
        this.activity = activity;
        notifyType=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // RecyclerView passes the value from getItemViewType here, so the parameter named position
        // holds a view type.
        return NotifyHolderFactory.createViewHolder(activity,parent,position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof NotifyHolder) {
                NotifyHolder notifyHolder = (NotifyHolder) holder;
                notifyHolder.bind(items.get(position));
                // The listener is set again on every bind and acts on whatever item the holder
                // reports, not on a captured position.
                notifyHolder.setListener(new NotifyHolder.DeleteListener() {
                    @Override
                    public void onDelete(NotifyItem item) {
                        removeItem(item);
                    }
                });

        }
    }


    /**
     * 根据position返回VIEW的类型，用以区分不同的HOLDER
     */
    @Override
    public int getItemViewType(int position) {
        // Returns view type 0 for an empty list or a null entry; the clearBackground value becomes
        // the type NotifyHolderFactory switches on.
        if (items != null && !items.isEmpty() && items.get(position) != null) {
           return items.get(position).clearBackground();
        }
        return 0;
    }


    @Override
    public int getItemCount() {
        // Also covers a null items list, which setSessions allows for.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }

        return 0;
    }

    /**
     * 删除会话列表中的一项
     */
    public void removeItem(NotifyItem item) {
        // Items without content are ignored; a non-null markRead result selects the notification
        // path, otherwise a non-null session selects the session path.
        if (item!=null&&item.hasContent()) {
            boolean delete=false;
            Notify notify=item.markRead();
           if(notify!=null){
               // markRead is called again, and this second result, tmp, is the one matched and
               // passed to NotifyDao.
               Notify tmp=item.markRead();
               if(CollectionUtils.isNotEmpty(messageList)){
                   // Only the first equal entry is removed from each list; the same notification
                   // found in both lists is removed from both.
                   for (Iterator<Notify> iterator = messageList.iterator(); iterator.hasNext(); ) {
                       Notify item2 = iterator.next();
                       if(tmp.equals(item2)){
                           iterator.remove();
                           delete=true;
                           break;
                       }
                   }
               }
               if(CollectionUtils.isNotEmpty(pendingMessages)){
                   for (Iterator<Notify> iterator = pendingMessages.iterator(); iterator.hasNext(); ) {
                       Notify item2 = iterator.next();
                       if(tmp.equals(item2)){
                           iterator.remove();
                           delete=true;
                           break;
                       }
                   }
               }
                // The list is rebuilt and existsNotify called only when some entry was actually
                // removed.
                if(delete){
                    items=NotifyItem.buildNotifyList(sessions,messageList,pendingMessages,notifyType);
                    notifyDataSetChanged();
                    NotifyDao.existsNotify(tmp.owner,tmp.id,tmp.time);
                }
            }else if(item.getSession()!=null){
                if(CollectionUtils.isNotEmpty(sessions)){
                    for (Iterator<XSession> iterator = sessions.iterator(); iterator.hasNext(); ) {
                        XSession item2 = iterator.next();
                        // A session matches by equals or by an equal x_sid.
                        if(item.getSession().equals(item2)||item.getSession().x_sid==item2.x_sid){
                            iterator.remove();
                            delete=true;
                            break;
                        }
                    }
                }
                // The view is refreshed first, then the session goes through the PushSessionHelper
                // calls, an async count refresh and PushSessionStore, in that order.
                if(delete){
                    items=NotifyItem.buildNotifyList(sessions,messageList,pendingMessages,notifyType);
                    notifyDataSetChanged();
                    PushSessionHelper.removeSessionMessages(item.getSession());
                    PushSessionHelper.deleteSessionRemote(item.getSession());
                    PushSessionHelper.removeSession(item.getSession());
                    NotifyCountManager.getInstance().refreshCountsAsync();
                    PushSessionStore.removeSession(item.getSession());
                }
            }
            // Checked after every attempt on an item with content, even when nothing was removed.
            if(CollectionUtils.isEmpty(items)){
                EventBus.getDefault().post(new FlagState());
            }
        }
    }


    /**
     * The caller's list is stored by reference, so later removals in removeItem remove from that
     * same list object. Returns the row count, 0 when buildNotifyList yields null.
     */
    public int setSessions(List<XSession> sessions,int type) {
        this.sessions=sessions;
        items= NotifyItem.buildNotifyList(sessions,messageList,pendingMessages,type);
        notifyDataSetChanged();
        return items == null ? 0 : items.size();
    }

}
