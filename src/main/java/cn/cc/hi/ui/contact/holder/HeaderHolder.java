/*
 * Header row of the contact list, with a prompt to grant contact access and a WhatsApp invite
 * button. While READ_CONTACTS is missing, tapping the prompt posts a ContactPlaceholder event that
 * SeekFriendsActivity answers with a permission request. Once access is granted, the prompt is
 * hidden on the next bind.
 */
package cn.cc.hi.ui.contact.holder;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cc.base.util.ActivityUtil;
import cn.cc.hi.R;
import cn.cc.hi.debug.NoOpLogger;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.contact.ContactItem;
import cn.cc.hi.ui.contact.item.ContactPlaceholder;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import com.zy.auth.model.UrlMedia;
import com.zy.auth.whatsapp.WhatsAppPlatform;

public class HeaderHolder extends ContactBaseHolder {

    @BindView(R.id.contacts)
    LinearLayout mContacts;
    @BindView(R.id.discover_friends_by_hilive)
    TextView discoverFriendsByHiLive;

    public HeaderHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Set once in the constructor because the text does not depend on the item; the app name
        // fills the format string.
        discoverFriendsByHiLive.setText(StringResources.getFormattedString(R.string.discover_friends_by_hilive
                , itemView.getContext().getString(R.string.app_name)));
    }

    @Override
    public void bindItem(ContactItem item) {
        // Checked on every bind, so the prompt disappears once the header is rebound after a
        // grant.
        if (PermissionChecker.checkSelfPermission(itemView.getContext(), Manifest.permission.READ_CONTACTS) ==
                PermissionChecker.PERMISSION_GRANTED) {
            mContacts.setVisibility(View.GONE);
        } else {
            mContacts.setVisibility(View.VISIBLE);
            mContacts.setOnClickListener(v -> onContactsClicked(v));
        }
    }

    private static void onContactsClicked(View v) {
        // A new placeholder is posted on each tap.
        EventBus.getDefault().post(new ContactPlaceholder());
    }

    @OnClick({R.id.whatsapp})
    public void onClick() {
        // share to WhatsApp
        Activity activity = ActivityUtil.getActivity(itemView.getContext());

        // The invite text is shared as a UrlMedia item from the activity behind the holder's
        // context.
        UrlMedia media = new UrlMedia(StringResources.getString(R.string.invite_friend_tip));
        new WhatsAppPlatform().share("whatsapp", activity, Collections.singletonList(media), null);

        NoOpLogger.logShown();
    }
}
