/*
 * Scrolls paid comment items from right to left across a strip. pushBullet stores the crossing
 * time, fills a pooled or newly inflated item from the message, adds it with a BulletActionUIEx
 * tag and starts a repeating animator that serves only as a frame ticker. onLayout places each new
 * item, vertically centred, at the right edge once. After that, each tick of updateChildrenLoc
 * advances every placed item's offset, moves it with setX, puts the leftmost item into the reuse
 * pool once it has fully left, and asks the listener for the next message when the newest item has
 * cleared enough room. Every child's tag must be a BulletActionUIEx, since layout, movement and
 * clicks all cast it.
 */
package cn.cc.hi.live.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.controller.action.MessageEvent;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.ui.gift.BulletView;
import cn.cc.hi.live.ui.widgets.FansLevelSpan;
import cn.cc.hi.live.ui.widgets.TextViewForDraweeSpan;
import cn.cc.hi.live.ui.widgets.UserBadgeSpan;
import cn.cc.hi.live.ui.widgets.UserLevelSpan;
import cn.cc.hi.live.ui.widgets.views.LiveAvatarWithPendant;
import cn.cc.hi.live.util.Debouncer;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class ViewLiveFeeBullet2 extends FrameLayout implements View.OnClickListener, BulletView {
    private static final String kTag = "ViewLiveFeeBullet";
    /**
     * Items that have flown off the left edge; getOneNewBulletView takes from the front before it
     * inflates a new one.
     */
    private LinkedList<View> waitReusedViews = new LinkedList<>();
    ValueAnimator valueAnimator;
    /**
     * Wall-clock time of the previous tick; -1 makes the first tick only record the time, so no
     * distance is computed from zero.
     */
    private long preTs = -1;
    private long currentDuration;
    /**
     * Fraction of a pixel left over from the last tick, added to the next tick's distance so that
     * rounding down does not slow the scroll.
     */
    private double pendingPx;
    private BulletView.CanPushNextListener onCanPushNextBulletListener;

    private boolean isAnchor;
    private OnUserClickedListener onUserClickedListener;

    public ViewLiveFeeBullet2(Context context) {
        super(context);
        init(context);
    }

    public ViewLiveFeeBullet2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewLiveFeeBullet2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ViewLiveFeeBullet2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

    }


    /**
     * Lays out only children not yet placed, at x = width - offsetX, which is the right edge for a
     * fresh item with offsetX 0. Items already moving are skipped because laying them out again
     * would change their left bound and shift them off the position that setX keeps.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left, height = bottom - top;

        final int childrenCount = getChildCount();
        for (int j = 0; j < childrenCount; j++) {
            final View child = getChildAt(j);
            BulletActionUIEx ui = (BulletActionUIEx) child.getTag();
            final int offsetX = width - ui.offsetX;
            if (!ui.layouted) {
                ui.layouted = true;
                // Centred vertically: a 40 px item in a 60 px strip gets top 10.
                final int offsetY = (height - child.getMeasuredHeight()) / 2;
                child.layout(offsetX, offsetY, offsetX + child.getMeasuredWidth(),
                        offsetY + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public void setOnCanPushNextBulletListener(CanPushNextListener listener) {
        onCanPushNextBulletListener = listener;
    }

    /**
     * 检查当前是否能够继续填充
     */
    @Override
    public boolean isCanPushBullet() {
        final int childrenCount = getChildCount();
        if (childrenCount == 0)
            return true;

        final View lastChild = getChildAt(childrenCount - 1);

        //可压屏视图的距离阈值
        final int deadLine = getMeasuredWidth() / 20;

        BulletActionUIEx ui = (BulletActionUIEx) lastChild.getTag();
        // True once the newest item's right edge is more than one twentieth of the strip width
        // inside the right edge. With width 1080 the limit is 54, so an item 300 px wide at
        // offsetX 360 gives 60 and lets the next one in.
        return ui.offsetX - lastChild.getMeasuredWidth() > deadLine;
    }

    @Override
    public void setup(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }


    /**
     * Stops scrolling and drops every item without putting it in the reuse pool, so later pushes
     * inflate fresh views.
     */
    @Override
    public void clear() {
        if (null != valueAnimator) {
            valueAnimator.cancel();
        }
        removeAllViews();
    }

    /**
     * Stops the ticker and empties the reuse pool but leaves items on screen attached.
     */
    public void release() {
        if (null != valueAnimator) {
            valueAnimator.cancel();
        }
        waitReusedViews.clear();
    }

    /**
     * 有飞屏显示
     */
    @Override
    public boolean isHasBulletShow() {
        return getChildCount() > 0;
    }

    private void start() {
        if (null == valueAnimator) {
            // The animated int value is never read; the infinite one-second repeat only drives
            // updateChildrenLoc once per frame, and distance comes from elapsed wall-clock time.
            valueAnimator = ValueAnimator.ofInt(0, getHeight());
            valueAnimator.setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateChildrenLoc();
                }
            });
        }

        // Pushes while it runs do nothing here; after clear cancels it, the next push starts it
        // again.
        if (!valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }

    /**
     * 获取一个空闲的布局或在布局尺寸不合适：创建、用包含父布局的尺寸进行初始化
     */
    private View getOneNewBulletView() {
        View ret = waitReusedViews.pollFirst();
        if (null == ret) {
            ret = LayoutInflater.from(getContext()).inflate(R.layout.item_fee_bullet, this, false);
        } else {
            // A recycled item may carry the fixed width set for a long message, so its width goes
            // back to wrap content before reuse.
            final ViewGroup.LayoutParams lp = ret.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ret.setLayoutParams(lp);
        }

        return ret;
    }

    /**
     * 获取一个新的子布局
     *
     * @return View
     */
    private View getOneViewOfNewBullet(MessageEvent news) {
        final LiveUserSimpleInfo userInfo = news.user;
        View item = getOneNewBulletView();
        LiveAvatarWithPendant userAvatar = item.findViewById(R.id.image_avatar);
        TextView userName = item.findViewById(R.id.label_username);
        TextView label_user_live_rank = item.findViewById(R.id.label_user_live_rank);
        TextView tv_body_content = item.findViewById(R.id.label_title);
        TextView label_live_super_user_flag = item.findViewById(R.id.label_live_super_user_flag);
        TextViewForDraweeSpan icon_user_live_medal = item.findViewById(R.id.icon_user_live_medal);
        TextViewForDraweeSpan icon_user_live_nobility_medal = item.findViewById(R.id.icon_user_live_nobility_medal);
        TextView label_fans_level = item.findViewById(R.id.label_fans_level);

        if (userInfo != null && userInfo.isFcMember) {
            label_fans_level.setVisibility(View.VISIBLE);
            FansLevelSpan.setLevelText(label_fans_level, userInfo.fansGroupName, userInfo.fansLevel);
        } else {
            label_fans_level.setVisibility(View.GONE);
        }

        userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, isAnchor ? 14 : 12);
        tv_body_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, isAnchor ? 14 : 13);

        userAvatar.setAvatar(userInfo.avatar, null);
        userName.setText(userInfo.name);
        UserLevelSpan.setLevelText(label_user_live_rank, userInfo.rank);
        //FIXME:字体多样式需要做处理
        tv_body_content.setText(news.message);

        if (userInfo.isSuperMan()) {
            label_live_super_user_flag.setVisibility(View.VISIBLE);
            UserBadgeSpan.setBadgeText(label_live_super_user_flag, userInfo.role);
            tv_body_content.setTextColor(getResources().getColor(R.color.live_bullet_superman_comment_text_color));
        } else {
            label_live_super_user_flag.setVisibility(View.GONE);
            tv_body_content.setTextColor(getResources().getColor(R.color.white));
        }

        if (!TextUtils.isEmpty(userInfo.medalUrl)) {
            icon_user_live_medal.setVisibility(View.VISIBLE);
            icon_user_live_medal.setMedal(userInfo.medalUrl);
        } else {
            icon_user_live_medal.setVisibility(View.GONE);
        }



        // TODO: 显示弹幕左右配图在这里填充
        SimpleDraweeView img_right_tail = item.findViewById(R.id.image_tail);
        SimpleDraweeView img_right_sweep = item.findViewById(R.id.image_right_sweep);
        View contentBG = item.findViewById(R.id.content_bg);

        // 默认不显示
        img_right_tail.setVisibility(GONE);
        img_right_sweep.setVisibility(GONE);

        //计算字体是否超出限定长度
        float textWidth = tv_body_content.getPaint().measureText(tv_body_content.getText().toString().trim());
        //矫正长度：左右padding + 头像占位
        int diff = tv_body_content.getPaddingLeft() + tv_body_content.getPaddingRight() + ScreenUtil.dpToPx(23);
        //字体超出屏幕宽度，调整容器的布局参数
        if (textWidth > ScreenUtil.getShortSide() - diff) {
            // The text view gets the text width plus its padding and the item gets the text width
            // plus diff, so the message stays on one line even when wider than the screen. With a
            // 1080 px short side, padding 20 + 20 and 23 dp equal to 69 px, diff is 109; text of
            // 1000 px exceeds 971, so the text view becomes 1040 and the item 1109.
            tv_body_content.getLayoutParams().width =
                    (int) textWidth + tv_body_content.getPaddingLeft() + tv_body_content.getPaddingRight();

            item.getLayoutParams().width = (int) (textWidth + diff);

        } else {
            // Short messages wrap content, undoing a fixed width left on a recycled view.
            ViewGroup.LayoutParams lp = tv_body_content.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_body_content.setLayoutParams(lp);
        }


        item.setOnClickListener(this);
        // The tag is set right after addView and before the next layout pass, which casts every
        // child's tag; a recycled item keeps its BulletActionUIEx and only swaps the message.
        addView(item);
        BulletActionUIEx ui = (BulletActionUIEx) item.getTag();
        if (null == ui) {
            ui = new BulletActionUIEx(news);
            item.setTag(ui);

        } else {
            ui.updateAction(news);
        }
        return item;
    }


    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (!Debouncer.accept(R.id.click_id)) return;

        // Reports the sender's mid with the source string fee_bullet; clicks inside the debounce
        // window are ignored.
        final BulletActionUIEx actionUIEx = (BulletActionUIEx) v.getTag();
        if (null != actionUIEx && null != onUserClickedListener) {
            onUserClickedListener.onUserClicked(actionUIEx.bullet.user.mid, null, null, "fee_bullet");
        }
    }

    private void clearOverBullet() {
        if (0 == getChildCount()) {
            return;
        }

        final View child = getChildAt(0);
        BulletActionUIEx ui = (BulletActionUIEx) child.getTag();
        // The left edge is at width - offsetX, so the item is fully gone once offsetX exceeds
        // width plus its own width, e.g. 1080 + 300 = 1380. Only the first child is checked, once
        // per tick, since items enter in order. Release resets the tag, so onLayout places the
        // view afresh when it is added again.
        if (getMeasuredWidth() + child.getMeasuredWidth() - ui.offsetX < 0) {
            removeViewAt(0);
            waitReusedViews.addLast(child);
            ui.release();
        }
    }


    /**
     * 更新各view位置，如果有已经飞完的视图需要清理
     */
    private void updateChildrenLoc() {
        final long curTs = System.currentTimeMillis();
        // The first tick only primes the clock.
        if (preTs < 0) {
            preTs = curTs;
            return;
        }

        // Removing first makes the count below exclude the item that just left.
        clearOverBullet();

        final int childrenCount = getChildCount();
        // With nothing on screen the clock still advances, so the next item does not jump by the
        // idle time.
        if (childrenCount == 0) {
            preTs = curTs;
            return;
        }

        final long passed = curTs - preTs;
        preTs = curTs;

        final int measuredWidth = getMeasuredWidth();
        // currentDuration is the time to cross one view width. It is shared by all children and
        // replaced by each push. For example, 16 ms at 5000 ms across 1080 px gives 3.456, so
        // 3 px are moved and the fraction is carried over to the next tick.
        final double exactPx = 1.0 * passed / (1.0 * currentDuration) * measuredWidth + pendingPx;
        final long passedPx = (long) exactPx;
        pendingPx = exactPx - passedPx;
        for (int i = 0; i < childrenCount; i++) {
            final View child = getChildAt(i);
            BulletActionUIEx actionUIEx = (BulletActionUIEx) child.getTag();
            // Items not yet laid out keep offset 0, so they start exactly at the right edge and
            // begin moving on the tick after onLayout places them.
            if (actionUIEx.layouted) {
                actionUIEx.offsetX += passedPx;
                final int offsetX = measuredWidth - actionUIEx.offsetX;
                child.setX(offsetX);
            }
        }

        //检查下是否可添加下一个视图
        if (isCanPushBullet() && null != onCanPushNextBulletListener) {
            // Called on every tick while the room stays open, not just once.
            onCanPushNextBulletListener.onCanPushNext(this);
        }
    }

    @Override
    public void pushBullet(MessageEvent news, long duration) {
        // The new duration applies to every item already on screen, not just this one, because all
        // items move at one shared speed.
        currentDuration = duration;
        getOneViewOfNewBullet(news);
        start();
    }


    /**
     * 跑马灯视图橫向偏移像素
     */
    private static class BulletActionUIEx {
        private MessageEvent bullet;
        private boolean layouted = false;

        /**
         * Pixels the item's left edge has moved in from the strip's right edge; it only grows, and
         * onLayout and updateChildrenLoc both turn it into x = width - offsetX.
         */
        int offsetX = 0;

        BulletActionUIEx(MessageEvent business) {
            this.bullet = business;
        }

        /**
         * Called when the view goes to the pool; clearing layouted makes onLayout place it again
         * when it is reused.
         */
        void release() {
            layouted = false;
            offsetX = 0;
        }

        void updateAction(MessageEvent bullet) {
            this.bullet = bullet;
        }
    }

    @Override
    public void setOnUserClickedListener(OnUserClickedListener listener) {
        onUserClickedListener = listener;
    }
}
