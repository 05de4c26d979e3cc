package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.model.NotifyHeader;

/**
 * Row with a type icon, a title, a gray line shown only for unread entries, and an unread-count
 * caption.
 */
public class NotifyIconHolder extends NotifyHolder {
    private AppCompatImageView icon;
    private AppCompatTextView title;
    private View grayLine;
    private View whiteLine;
    private AppCompatTextView unreadTitle;

    private final Context context;

    public NotifyIconHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        grayLine = itemView.findViewById(R.id.grayline);
        whiteLine = itemView.findViewById(R.id.whiteline);
        unreadTitle = itemView.findViewById(R.id.unread_title);
    }

    @Override
    public void bind(NotifyItem item) {
        // A null item or info returns early, so a recycled row keeps the views from its previous
        // bind.
        if (item == null || item.getInfo() == null) {
            return;
        }

        // The entry's type value is used directly as a drawable resource id.
        icon.setImageResource(item.getInfo().type);
        title.setText(item.getInfo().content);
        grayLine.setVisibility(item.getInfo().unread ? View.VISIBLE : View.GONE);
        NotifyHeader info = item.getInfo();
        // The caption is updated only when badgeCount is 1; other entries leave it as it was.
        if (info != null && info.badgeCount == 1) {
            int unreadCount = item.getUnreadCount();
            if (unreadCount > 0) {
                String text = String.valueOf(unreadCount);
                // For a count of 3 the text is "3 " plus the title string, and only the "3" (span
                // 0 to 1) gets the color.
                SpannableString builder = new SpannableString(text + " " + StringResources.getString(R.string.notify_count_title));
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.CO_H3)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                unreadTitle.setText(builder);
                unreadTitle.setVisibility(View.VISIBLE);
            } else {
                unreadTitle.setText("");
                unreadTitle.setVisibility(View.GONE);
            }
        }
    }
}
