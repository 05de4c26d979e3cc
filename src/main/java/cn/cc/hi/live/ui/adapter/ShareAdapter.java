/*
 * Backs a two-item share-target picker where at most one item is selected at a time.
 * selectedPosition holds the chosen row, or -1 for none. Each bound row shows its selected or
 * unselected icon from that value, and a tap toggles it and redraws every row. getSelectedType
 * turns the selection into the item's share type.
 */
package cn.cc.hi.live.ui.adapter;

import android.view.View;

import cn.cc.hi.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareAdapter.ShareItem, BaseViewHolder> {
    /**
     * -1 means no row is selected, and getSelectedType returns it unchanged in that case.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, ShareItem item) {
        convertItem(helper, item);
    }

    public ShareAdapter(){
        super(R.layout.view_item_share);
        List<ShareItem> itemList = new ArrayList<>();
        // Share types are 1 for the whatsapp item and 6 for the facebook item, and getSelectedType
        // returns these values.
        itemList.add(new ShareItem(R.mipmap.icon_live_anchor_whatsapp_selected,
                R.mipmap.icon_live_anchor_whatsapp_unselected, "whatsapp", 1));
        itemList.add(new ShareItem(R.mipmap.icon_live_anchor_fb_selected,
                R.mipmap.icon_live_anchor_fb_unselected, "facebook", 6));
        setNewData(itemList);
    }

    protected void convertItem(BaseViewHolder helper, ShareItem item){
        helper.setImageResource(R.id.iv_share, item.selectedRes);
        // The position is read at bind time and captured by the click listener;
        // notifyDataSetChanged rebinds every row, so the captured value is refreshed after each
        // tap.
        final int position = helper.getAdapterPosition();
        if(position != selectedPosition){
            helper.setImageResource(R.id.iv_share, item.unselectedRes);
        }else {
            helper.setImageResource(R.id.iv_share, item.selectedRes);
        }
        helper.itemView.setOnClickListener((v) ->{
            onItemClick(position, v);
        });
    }

    private void onItemClick(int position, View view){
        // Tapping the selected row clears the selection and tapping another moves it. For example,
        // facebook at position 1 makes getSelectedType return 6, and a second tap on it brings
        // back -1.
        if(position == selectedPosition){
            selectedPosition = -1;
        }else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    public int getSelectedType(){
        return selectedPosition == -1 ? selectedPosition
                : mData.get(selectedPosition).shareType;
    }

    public static class ShareItem{
        public int selectedRes;
        public int unselectedRes;
        public String label;
        public int shareType;

        public ShareItem(int selectedRes, int unselectedRes, String label, int shareType) {
            this.selectedRes = selectedRes;
            this.unselectedRes = unselectedRes;
            this.label = label;
            this.shareType = shareType;
        }
    }
}
