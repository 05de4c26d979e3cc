/*
 * Fills a notification-list row that stands in for an empty message list. Once the empty-state
 * view is bound from the row layout, bind picks one of three looks. A guest sees a login prompt
 * with a button that opens the login screen. A signed-in user sees a no-data message with an image
 * when the item's subtype is 2. Any other item hides the row entirely.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.widget.CustomEmptyView;

public class NotifyLoginHolder extends NotifyHolder {

    @BindView(R.id.custom_empty_view)
    CustomEmptyView customEmptyView;

    public NotifyLoginHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(NotifyItem item) {
        // If the view field was never filled, the bind stops here and the row keeps whatever state
        // it had.
        if (customEmptyView == null) {
            return;
        }

        // Visibility is reset first because a recycled row may have been set to GONE by an earlier
        // bind.
        itemView.setVisibility(View.VISIBLE);
        if (Account.INSTANCE.isGuest()) {
            customEmptyView.setDescAndImage(
                    StringResources.getString3(R.string.empty_not_login_des),
                    R.mipmap.image_no_data
            );
            customEmptyView.setActionButton(true, this::openLogin);
            customEmptyView.show();
            // hideImage runs after show, so the guest prompt ends up with text and button but no
            // image, even though an image was passed above.
            customEmptyView.hideImage();
        } else {
            if (item.getSubType() == 2) {
                customEmptyView.setDescAndImage(
                        StringResources.getString3(R.string.customemptyview_1002),
                        R.mipmap.image_no_data
                );
                // Clearing the action button keeps a row reused from the guest case from holding
                // on to the login handler.
                customEmptyView.setActionButton(false, null);
                customEmptyView.show();
                customEmptyView.showImage();
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    private void openLogin(View v) {
        LoginActivity.startLogin(itemView.getContext(), "notify_direct", 0);
    }

}
