/*
 * Adapter for the detail list. setData wraps each Notify in a NotifyItem through toItem and
 * refreshes the whole list. The item's clearBackground value is the view type, which
 * NotifyHolderFactory uses to pick the holder. Binding clears each item's visible flag before
 * handing it to the holder.
 */
package cn.cc.hi.ui.message.notifypager.notifydetail.base;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.push.data.Notify;
import cn.cc.hi.ui.message.notifypager.NotifyHolderFactory;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.notifyholders.NotifyHolder;

import java.util.ArrayList;
import java.util.List;

public class NotifyDetailAdapter extends RecyclerView.Adapter {
    private List<NotifyItem> items=new ArrayList<>();
    private Activity activity;
    public NotifyDetailAdapter(Activity activity) {
        this.activity=activity;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        // Assumes every holder from NotifyHolderFactory is a NotifyHolder; any other type throws
        // ClassCastException.
        bindHolder((NotifyHolder)v,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (createHolder(parent,viewType));
    }

    public NotifyHolder createHolder(ViewGroup parent, int viewType) {
         return NotifyHolderFactory.createViewHolder(activity,parent,viewType);
    }



    public void bindHolder(NotifyHolder holder, int position){
        NotifyItem item=items.get(position);
        // Sets visible to false on the stored item itself, so it stays false after binding.
        item.visible=false;
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).clearBackground();
    }

    /**
     * src must not be null. The new items are built first and then swapped in, so a failure in
     * toItem leaves the old data in place.
     */
    void setData(List<Notify> src){
        List<NotifyItem> tmp=new ArrayList<>();
        for (Notify item:src){
            tmp.add(toItem(item));
        }
        items.clear();
        items.addAll(tmp);
        notifyDataSetChanged();
    }

    // Maps a notification's type and subtype to the item view type
    public static NotifyItem toItem(Notify message){
        // Example: type 100 with subtype 1030 gives 1005, and type 111 maps only with subtype 100,
        // giving 2001. The checks are separate ifs, but each needs a different type, so at most
        // one sets item.
        NotifyItem item=null;
        if(message.type==100){
            if(message.subtype== 10){
                item=new NotifyItem(1001,message);
            }else if(message.subtype== 40){
                item=new NotifyItem(1002,message);
            }else if(message.subtype== 1010){
                item=new NotifyItem(1003,message);
            }else if(message.subtype== 60){
                item=new NotifyItem(1004,message);
            }
            else if(message.subtype== 1030){
                item=new NotifyItem(1005,message);
            }
        }
        if(message.type==111&&message.subtype== 100){
            item=new NotifyItem(2001,message);
        }
        if(message.type==110){
            if(message.subtype== 10){
                item=new NotifyItem(3001,message);
            }else if(message.subtype== 1020){
                item=new NotifyItem(3002,message);
            }else if(message.subtype== 40){
                item=new NotifyItem(3003,message);
            }
        }
        // Unmatched pairs, such as type 100 with subtype 20, become a type-0 item with no message,
        // so the row stays in the list but carries no data.
        if(item==null){
            return new NotifyItem(0,null);
        }
        return item;
    }
}
