/*
 * Keeps the ordered rows of one chat in a LinkedList and serves them to a RecyclerView, with each
 * row's like value used as its view type. Appending may insert a timeline row before the new
 * message. Deleting a message also drops the timeline row directly above it. After an append or
 * delete, the session's latest message and time are taken from the list's last row and saved
 * through PushSessionHelper. setSession must be called before appendMessage or removeMessage,
 * because both write to the session.
 */
package cn.cc.hi.ui.message.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.data.XMessage;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.model.PushPlaceholder;
import cn.cc.hi.ui.message.holder.BaseChatHolder;
import cn.cc.hi.ui.message.holder.PopupCondition;
import cn.cc.hi.ui.message.manager.ChatInputPresenter;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatMessageAdapter extends RecyclerView.Adapter {

    private ChatInputPresenter manager;
    private PopupCondition holderFactory;
    /**
     * Rows in display order, oldest first; timeline rows sit between messages in the same list.
     */
    private LinkedList<NotifyData> messages = new LinkedList<>();

    private XSession session;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseChatHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public ChatMessageAdapter() {
        messages.clear();
    }

    public BaseChatHolder buildViewHolder(ViewGroup parent, int viewType) {
        // The holder gets the session, the input presenter and this adapter, so setSession and
        // setManager must run before the first layout.
        return BaseChatHolder.createHolder(parent, viewType, session, manager, this);
    }

    public void bindViewHolder(BaseChatHolder holder, int position) {
        holder.bind(getMessage(position), position);
        // The popup condition is set again on every bind, so a recycled holder always carries the
        // current one.
        holder.setPopupCondition(holderFactory);
    }

    public NotifyData getMessage(int position) {
        if (position >= 0 && position < messages.size())
            return messages.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's like value, which for timeline rows equals the
        // view_item_chat_timeline layout id.
        return getMessage(position).like;
    }

    public void setMessages(List<NotifyData> messages) {
        this.messages.clear();
        // The given list's contents are copied into the adapter's own list, so later changes to
        // the caller's list do not affect the adapter.
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public LinkedList<NotifyData> getMessages() {
        return messages;
    }

    public void appendMessage(NotifyData message) {

        // 插入消息之前，先判断是否需要插入时间信息
        if (messages.size() > 0) {
            NotifyData lastContent = messages.getLast();
            // 如果上一条不是时间提示，则判断是否需要插入一条
            if (lastContent.like != R.layout.view_item_chat_timeline) {
                NotifyData timeline = PushSessionStore.buildTimeline(lastContent.owner, message.owner);
                if (timeline != null) {
                    messages.add(timeline);
                }
            }
        }

        messages.add(message);
        notifyDataSetChanged();

        // 更新会话
        NotifyData lastContent = messages.getLast();
        XMessage msg = new XMessage();
        msg.update(lastContent);
        session.x_msg = msg;
        session.time = lastContent.owner;
        PushSessionHelper.updateSession(session);

        // 保存会话
        PushSessionHelper.saveSession(session);
    }

    public void updateMessage(long x_mid, NotifyData message) {
        // The scan runs from the newest row and stops at the first row matching either the old id
        // x_mid or the new message's thumbnail. The update copies fields into the existing object,
        // so its identity and position are unchanged.
        for (int i = messages.size() - 1; i >= 0; i--) {
            NotifyData item = messages.get(i);
            if (item.thumbnail == x_mid || item.thumbnail == message.thumbnail) {
                item.title = message.title;
                item.owner = message.owner;
                item.review = message.review;
                item.thumbnail = message.thumbnail;
                item.imagePath = message.imagePath;
                item.content = message.content;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setSession(XSession session){
        this.session = session;
    }

    public void removeMessage(NotifyData message) {

        PushSessionHelper.addMessage(session, message);
        PushSessionStore.attachSession(message, session);

        int index = messages.indexOf(message);

        if (index >= 0) {
            // This is taken before any removal, because it decides later whether the tail event is
            // posted.
            boolean isLast = index == (messages.size() - 1);

            // 单个删除
            // 在删除某个消息的时候，需要判断这个消息上方的时间间隔是否需要一起删除
            boolean needRemoveTimeTip = false;
            // Only a timeline directly above is removed; one below the deleted message stays. For
            // example, with [T, A, T, B], deleting B at index 3 also removes T at 2 and notifies
            // the range (2, 2).
            if (index > 0) {
                NotifyData preMsg = messages.get(index - 1);
                if (preMsg.like == R.layout.view_item_chat_timeline) {
                    needRemoveTimeTip = true;
                    messages.remove(preMsg);
                }
            }

            messages.remove(message);

            if (needRemoveTimeTip) {
                notifyItemRangeRemoved(index - 1, 2);
            } else {
                notifyItemRemoved(index);
            }

            // 当最后一条被删除时
            if (messages.isEmpty()) {
                PushSessionHelper.clearSession(session);
                NotifyCountManager.getInstance().refreshCountsAsync();
            } else {
                NotifyData lastContent = messages.getLast();
                XMessage msg = new XMessage();
                msg.update(lastContent);
                session.x_msg = msg;
                session.time = lastContent.owner;
                PushSessionHelper.saveSession(session);
            }
            notifyDataSetChanged();

            // 删除的是列表末尾的消息时发送事件
            if (isLast) {
                EventBus.getDefault().post(new PushPlaceholder());
            }
        }
    }

    /**
     * 在列表头部添加一组更加陈旧的消息
     */
    public void prependMessages(List<NotifyData> messages) {
        if (messages == null || messages.isEmpty()) return;
        int size = messages.size();
        // The older batch goes in front as it is, with no timeline inserted between it and the
        // existing first row.
        this.messages.addAll(0, messages);
        notifyItemRangeInserted(0, size);
    }

    public void clearMessages() {
        // No notify call is made here, so the RecyclerView changes only on a later notification.
        messages.clear();
    }

    public boolean hasMessage(long x_vid) {
        for (NotifyData item : messages) {
            if (item.thumbnail == x_vid) {
                return true;
            }
        }
        return false;
    }

    public NotifyData getFirstContentMessage() {
        NotifyData result = null;
        // Returns the first non-timeline row, or null when the list is empty or holds only
        // timeline rows.
        for (int i = 0; i < messages.size(); i++) {
            NotifyData item = messages.get(i);
            if (item.like != R.layout.view_item_chat_timeline) {
                result = item;
                break;
            }
        }
        return result;
    }

    public void setManager(ChatInputPresenter manager) {
        this.manager = manager;
    }

    public void setHolderFactory(PopupCondition factory) {
        this.holderFactory = factory;
    }
}
