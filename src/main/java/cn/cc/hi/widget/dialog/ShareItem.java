package cn.cc.hi.widget.dialog;

import java.util.ArrayList;
import java.util.List;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

/**
 * One option of a share/option sheet: icon (or image uri), label and the type handed back on
 * click. Share types: 1 WhatsApp, 2 LINE, 3 Instagram link, 4 Instagram media, 5 Messenger,
 * 6 Facebook, 7 copy link, 12 the system share sheet.
 */
public class ShareItem {

    public int iconRes;
    public String label;
    public int type;
    public String uri;
    public boolean checked;

    public ShareItem(int iconRes, String label, int type) {
        this.iconRes = iconRes;
        this.label = label;
        this.type = type;
    }

    /** The share channels, plus Instagram and "copy link" when asked for. */
    public static List<ShareItem> getShareItems(boolean withInstagram, boolean withCopyLink) {
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(R.drawable.ic_share_whatsapp, StringResources.getString(R.string.share_whatsapp), 1));
        items.add(new ShareItem(R.drawable.ic_share_facebook, StringResources.getString(R.string.share_facebook), 6));
        items.add(new ShareItem(R.drawable.ic_share_messenger, StringResources.getString(R.string.share_messenger), 5));
        items.add(new ShareItem(R.drawable.ic_share_line, StringResources.getString(R.string.share_line), 2));
        if (withInstagram) {
            items.add(new ShareItem(R.drawable.ic_share_instagram, StringResources.getString(R.string.share_instagram), 3));
        }
        if (withCopyLink) {
            items.add(new ShareItem(R.drawable.ic_share_copy_link, StringResources.getString(R.string.share_copy_link), 7));
        }
        return items;
    }

    /**
     * The room share sheet's options, the ones its handlers take: WhatsApp, Facebook, copy link and
     * 12, the system share sheet.
     */
    public static List<ShareItem> getDefaultShareItems() {
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(R.drawable.ic_share_whatsapp, StringResources.getString(R.string.share_whatsapp), 1));
        items.add(new ShareItem(R.drawable.ic_share_facebook, StringResources.getString(R.string.share_facebook), 6));
        items.add(new ShareItem(R.drawable.ic_share_copy_link, StringResources.getString(R.string.share_copy_link), 7));
        items.add(new ShareItem(R.drawable.ph_live_share_system, StringResources.getString(R.string.share_system), 12));
        return items;
    }
}
