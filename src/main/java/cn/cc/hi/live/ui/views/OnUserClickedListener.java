/*
 * Callbacks for taps on a user or a gift packet; the four-argument user click defaults to showing
 * the user's profile.
 */
package cn.cc.hi.live.ui.views;

public interface OnUserClickedListener {

    default void onUserClicked(long mid, String nick, String avatar, String barge) {
        onUserClicked(mid, true, nick, avatar, barge);
    }

    void onUserClickGift(String giftPacketNo);

    void onUserClicked(long mid, boolean shouldShowUserProfile, String nick, String avatar, String barge);
}
