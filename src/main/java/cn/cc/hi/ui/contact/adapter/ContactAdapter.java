/*
 * Builds the flat row list for a contacts RecyclerView: a header row, then contacts grouped under
 * letter initials, with names not starting with an ASCII letter moved to one "#" group at the end,
 * or a single empty row when there are no contacts. setContacts fills items and letterIndex, which
 * getPositionForLetter reads to jump to a letter. getItemViewType maps each item's type to a
 * layout id that createHolder then switches on. Binding reports each shown position to an
 * OnVisibleListener, so the caller can fetch member info for a visible range and push it back
 * through updateMemberInfo and updateFollowStatus.
 */
package cn.cc.hi.ui.contact.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.ui.contact.ContactInfo;
import cn.cc.hi.ui.contact.ContactItem;
import cn.cc.hi.ui.contact.holder.ContactBaseHolder;
import cn.cc.hi.ui.contact.holder.ContactEmptyHolder;
import cn.cc.hi.ui.contact.holder.ContactHolder;
import cn.cc.hi.ui.contact.holder.HeaderHolder;
import cn.cc.hi.ui.contact.holder.InitialsHolder;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.XorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order; the constructor always puts the header at position 0, and setContacts
     * only appends after it.
     */
    private List<ContactItem> items = new ArrayList<>();
    /**
     * Maps an initial ("A"–"Z" or "#") to the adapter position to scroll to, with -1 for letters
     * that have no group; filled by setContacts.
     */
    private HashMap<String, Integer> letterIndex = new HashMap<>();    // 索引位置
    private ContactAdapter.OnVisibleListener listener;

    public ContactAdapter() {
        items.add(new ContactItem(1));   // 添加一个头部
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ContactBaseHolder createHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout resource id, so it is inflated directly; an id outside
        // the four cases leaves holder null.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ContactBaseHolder holder = null;
        switch (viewType) {
            case R.layout.item_contact:         // 联系人
                holder = new ContactHolder(itemView);
                break;
            case R.layout.item_seek_friends_header:
                holder = new HeaderHolder(itemView);
                break;
            case R.layout.item_contact_empty:
                holder = new ContactEmptyHolder(itemView);
                break;
            case R.layout.item_initials:
                holder = new InitialsHolder(itemView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactBaseHolder) holder, position);
    }

    /**
     * 填充子项数据
     */
    public void bindHolder(ContactBaseHolder holder, int pos) {
        holder.bindItem(items.get(pos));

        if (listener != null) {
            // 回调方法，通知该位置的子项即将显示
            listener.onVisible(pos);
        }
    }

    /**
     * 总的子项数量
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1: 头部, 2: 联系人, 3: 首字母, 4: 空
        switch (items.get(position).type) {
            case 2:
                return R.layout.item_contact;
            case 4:
                return R.layout.item_contact_empty;
            case 1:
                return R.layout.item_seek_friends_header;
            case 3:
                return R.layout.item_initials;
            // Unknown types are shown as a contact row.
            default:
                return R.layout.item_contact;
        }
    }

    /**
     * 填充联系人数据
     */
    public void setContacts(List<ContactInfo> contacts) {
        // A null or empty list appends the empty-state row after the header; letterIndex stays
        // unset, so every lookup then returns 0.
        if (CollectionUtils.isEmpty(contacts)) {
            items.add(new ContactItem(4));
            notifyDataSetChanged();
            return;
        }

        // 分组：name以英文字母开头的一组 和 其余的一组（移到末尾）
        List<ContactInfo> contacts1 = new ArrayList<>();
        // Removes non-letter and unnamed entries from the caller's list in place and re-appends
        // them at the end, so the caller's list ends up reordered.
        Iterator<ContactInfo> iterator = contacts.iterator();
        ContactInfo contactInfo;
        while (iterator.hasNext()) {
            contactInfo = iterator.next();
            if (!TextUtils.isEmpty(contactInfo.name)) {
                char c = contactInfo.name.charAt(0);
                // True when the first char is outside A–Z and a–z, e.g. '7', '_' or any non-ASCII
                // character.
                if (c > 'z' || c < 'A' || (c > 'Z' && c < 'a')) {
                    contacts1.add(contactInfo);
                    iterator.remove();
                }
            } else {
                contacts1.add(contactInfo);
                iterator.remove();
            }
        }

        contacts.addAll(contacts1);

        ContactInfo last = null;
        boolean added = false;    // 这只是为了name中没有字母的分组标识用的，只需要使用一次

        // 给所有的数据分组
        for (int i = 0; i < contacts.size(); i++) {
            contactInfo = contacts.get(i);
            if (last != null) {
                if (!TextUtils.isEmpty(last.name) && !TextUtils.isEmpty(contactInfo.name)) {    // 都有名字
                    char c = contactInfo.name.charAt(0);
                    // Chars below 0x80 are masked with 0xDF, which uppercases ASCII letters: 'm'
                    // (0x6D) & 0xDF = 0x4D 'M'; other chars are left as they are.
                    c = c < 0x80 ? (char) (0xDF & c) : c;
                    if (c <= 'Z' && c >= 'A') {        // 如果是英文字母，那就是这一组了，判断last是否添加了该组名
                        char last_char = (char) (0xDF & last.name.charAt(0));
                        // A letter row is added only when the initial rises above the previous
                        // contact's, e.g. last "Bob", current "carl": 'C' > 'B' adds "C", while a
                        // following "Cody" adds nothing; this relies on contacts already being
                        // ordered by initial.
                        if (c > last_char) {    // 添加一个标记
                            items.add(new ContactItem(String.valueOf(c)));
                        }
                    } else {
                        // 该场景表示不是一个英文字母开头
                        if (!added) {
                            // Added before the first non-letter contact that follows a named one,
                            // and at most once.
                            items.add(new ContactItem("#"));
                            added = true;
                        }
                    }
                }

                items.add(new ContactItem(contactInfo));
            } else {
                // The first contact gets its letter row straight away; a non-letter first contact
                // gets no group row.
                if (!TextUtils.isEmpty(contactInfo.name)) {
                    char c = contactInfo.name.charAt(0);
                    c = c < 0x80 ? (char) (0xDF & c) : c;
                    if (c <= 'Z' && c >= 'A') { // 首个子项需要判断分组
                        items.add(new ContactItem(String.valueOf(c)));
                    }
                }

                items.add(new ContactItem(contactInfo));
            }
            last = contactInfo;
        }

        // 设置索引位置
        for (int i = 0; i < items.size(); i++) {
            ContactItem item = items.get(i);
            if (item.type == 3) {
                letterIndex.put(item.initials, i);
            }
        }

        if (!letterIndex.containsKey("A")) {
            // Without an "A" group, "A" points to position 0, the header.
            letterIndex.put("A", 0);
        }

        for (char c = 'A'; c <= 'Z'; c++) {
            String key = String.valueOf(c);
            if (!letterIndex.containsKey(key)) {
                letterIndex.put(key, -1);
            }
        }

        if (!letterIndex.containsKey("#")) {
            // Without a "#" row, "#" points to the last row.
            letterIndex.put("#", items.size() - 1);
        }

        notifyDataSetChanged();
    }

    /**
     * 更新此范围内的会员信息
     */
    public void updateMemberInfo(HashMap<String, MemberInfoBean> memberInfoBeans, int firstVisible, int lastVisible) {
        if (CollectionUtils.isEmpty(memberInfoBeans)) {
            return;
        }

        // 根据查询结果匹配界面数据
        while (firstVisible < Math.min(lastVisible, items.size())) {
            ContactItem item = items.get(firstVisible);
            if (item.type == 2
                    && item.contact != null
                    && !TextUtils.isEmpty(item.contact.phone)
            ) {
                // 对手机号加密后作为查询键
                String phone = XorUtils.xorToHex(item.contact.phone.getBytes(), "YOUR_PHONE_KEY".getBytes());
                if (memberInfoBeans.containsKey(phone)) {
                    // The member is stored on the item, where updateFollowStatus later finds it by
                    // id.
                    item.member = memberInfoBeans.get(phone);
                    notifyItemChanged(firstVisible);
                }
            }
            firstVisible++;
        }
    }

    /**
     * 更新关注状态
     */
    public void updateFollowStatus(long memberId, int followStatus) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // Does not stop at the first match; every row holding that member id is updated and
        // redrawn.
        for (int i = 0; i < items.size(); i++) {
            ContactItem item = items.get(i);
            if (item.type != 2 || item.member == null || item.member.id != memberId) {
                continue;
            }

            item.member.followStatus = followStatus;
            notifyItemChanged(i);
        }
    }

    /**
     * 获取字母开始的位置
     */
    public int getPositionForLetter(String letter) {
        Integer index = letterIndex.get(letter);
        // Letters never indexed, including any key before setContacts runs, give 0; indexed
        // letters without a group give -1.
        return index == null ? 0 : index;
    }

    /**
     * 获取在范围位置的联系人
     */
    public List<ContactInfo> getContactsInRange(int start, int end) {
        List<ContactInfo> contacts = new ArrayList<>();
        // end is exclusive and clamped to the list size; header, initials and empty rows are
        // skipped.
        for (int i = start; i < Math.min(end, items.size()); i++) {
            ContactItem item = items.get(i);
            if (item.type == 2) {       // 表示数据项
                contacts.add(item.contact);
            }
        }

        return contacts;
    }

    /**
     * 设置可视化监听器
     */
    public void setOnVisibleListener(ContactAdapter.OnVisibleListener listener) {
        this.listener = listener;
    }

    /**
     * Called from bindHolder with each position as it is bound.
     */
    public interface OnVisibleListener {

        void onVisible(int pos);
    }
}
