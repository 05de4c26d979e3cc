/*
 * Makes a member's name in text clickable: it is drawn in the app's link color without an
 * underline, and a tap opens that member's profile by the stored id.
 */
package cn.cc.hi.ui.discoverfriend;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.cc.hi.common.ColorUtils;
import cn.cc.hi.ui.user.member.MemberProfileActivity;

public class MemberNameSpan extends ClickableSpan {
    private long userId;

    public MemberNameSpan(long memberId) {
        this.userId = memberId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ColorUtils.getLinkColor());

    }

    @Override
    public void onClick(View widget) {
        MemberProfileActivity.start(widget.getContext(), userId);
    }
}
