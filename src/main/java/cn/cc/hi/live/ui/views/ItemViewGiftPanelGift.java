/*
 * Renders one gift cell of a gift panel: price, name, icon, an optional corner icon sized to its
 * image, and a badge with the bag count. Selecting the cell swaps the name for a send button and
 * starts a looping pulse of the icon. The pulse is driven by one static AnimatorControl that every
 * cell shares, and it follows only the last cell it was started on, through a weak reference.
 * Continuous-send mode hides the cell's content behind BnGiftContinuous and blocks setSelected
 * until the ring fills or the mode is stopped; when the ring fills, the listener hears
 * onContinueFinished. clickGift shrinks the whole cell and returns it to size, then reports the
 * click.
 */
package cn.cc.hi.live.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cc.hi.R;
import cn.cc.hi.live.controller.gift.GiftItem;
import cn.cc.hi.live.util.MainThreadUtils;
import cn.cc.hi.live.ui.views.panel.BnGiftContinuous;
import cn.cc.hi.live.ui.widgets.CubicBezierInterpolator;
import cn.cc.hi.live.ui.widgets.ViewCircleProgress;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;

import q.rorbin.badgeview.QBadgeView;

public class ItemViewGiftPanelGift extends FrameLayout{
    private BnGiftContinuous giftContinuous;
    private View containerView;
    private TextView labelPrice;
    private TextView labelGiftName;
    private SimpleDraweeView iconView;
    private SimpleDraweeView sdvLuckyIcon;
    private TextView btnSend;
    private GiftItem gift;
    /**
     * True while the continuous-send button covers the cell. In that state setSelected returns at
     * once, until onProgressFill, unSelect or stopContinuous clears the flag.
     */
    private boolean continuousing;
    private QBadgeView qBadgeView;
    private IGiftSendListener sendGiftListener;
    /**
     * Shared by every cell and created lazily by getAniInstance. Because it is static it outlives
     * any single cell, until releaseAnimator drops it.
     */
    private static AnimatorControl animatorControl;

    public ItemViewGiftPanelGift(Context context, BnGiftContinuous.ContinueActionListener continueActionListener , IGiftSendListener sendGiftListener) {
        super(context);
        this.sendGiftListener = sendGiftListener;
        // The inflated layout is attached to this FrameLayout, so rootView is this view and each
        // findViewById below searches the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_gift, this, true);
        this.containerView = rootView.findViewById(R.id.root_view);
        labelPrice = rootView.findViewById(R.id.label_price);
        labelGiftName = rootView.findViewById(R.id.label_title);
        iconView = rootView.findViewById(R.id.image_icon);
        btnSend = rootView.findViewById(R.id.tv_send);
        giftContinuous = rootView.findViewById(R.id.bn_send_gift_continue);
        giftContinuous.setContinueActionListener(continueActionListener);
        giftContinuous.setOnProgressFillListener(new ViewCircleProgress.ProgressFillListener() {
            @Override
            public void onProgressFill() {
                // Runs when the continuous button's ring has filled. The mode ends, the hidden
                // views come back, and the cell's current selection is applied again through the
                // override, which works now because continuousing is already false.
                giftContinuous.setVisibility(INVISIBLE);
                continuousing = false;
                if (isSelected()){
                    setItemVisibility(VISIBLE);
                    setSelected(true);
                }else{
                    setItemVisibility(VISIBLE);
                    setSelected(false);
                }
                if (ItemViewGiftPanelGift.this.sendGiftListener != null)
                    ItemViewGiftPanelGift.this.sendGiftListener.onContinueFinished();
            }
        });
        sdvLuckyIcon = rootView.findViewById(R.id.sdv_lucky_icon);
        qBadgeView = new QBadgeView(getContext());
        // Created once per cell and bound to containerView; setGift only changes its number or
        // hides it.
        qBadgeView.bindTarget(containerView).setExactMode(true);
    }

    /**
     * Expects a non-null gift, since its fields are read at once. The badge appears only for a bag
     * count above one: a count of 3 shows 3, while 1 or 0 hides it.
     */
    public void setGift(GiftItem gift){
        this.gift = gift;
        labelPrice.setTextColor(getResources().getColor(R.color.CO_L2));
        labelPrice.setText(String.valueOf(gift.getPrice()));
        iconView.setImageURI(gift.iconUrl);
        labelGiftName.setText(gift.giftName);

        // Must run after this.gift is set, because setGiftLuckIcon reads the field rather than a
        // parameter.
        setGiftLuckIcon();

        if (gift.bagGiftCount > 1){
            qBadgeView.setBadgeNumber(gift.bagGiftCount);
        }else{
            qBadgeView.hide(false);
        }
    }


    /**
     * Clears the content but leaves the selection and continuous state as they are. With gift
     * null, clickGift does nothing until setGift is called again.
     */
    public void reset(){
        gift = null;
        labelPrice.setText("");
        iconView.setImageResource(-1);
        labelGiftName.setText("");
        sdvLuckyIcon.setImageResource(-1);
        qBadgeView.hide(false);
    }

    public void showContinuous(){
        // Calls the superclass directly, which skips the override's pulse, send button and
        // selected background. continuousing is set last, and from then on the override ignores
        // calls.
        super.setSelected(true);
        giftContinuous.setVisibility(VISIBLE);
        setItemVisibility(INVISIBLE);
        containerView.setBackground(null);
        continuousing = true;
    }

    public void unSelect(){
        // When the continuous button is not shown this does nothing, so an ordinary selected cell
        // stays selected.
        if (giftContinuous.getVisibility() == VISIBLE){
            giftContinuous.setVisibility(INVISIBLE);
            giftContinuous.stop();
            // continuousing must be false before setSelected(false), or the override would return
            // without deselecting.
            continuousing = false;
            setItemVisibility(VISIBLE);
            setSelected(false);
        }
    }

    /**
     * Works like unSelect but never calls setSelected, so the selected flag is left as
     * showContinuous set it.
     */
    public void stopContinuous(){
        if (giftContinuous.getVisibility() == VISIBLE){
            giftContinuous.setVisibility(INVISIBLE);
            giftContinuous.stop();
            continuousing = false;
            setItemVisibility(VISIBLE);
        }
    }

    private void setItemVisibility(int value){
        // the gift name is only hidden here; showing it again is left to setSelected
        if (value == INVISIBLE){
            labelGiftName.setVisibility(value);
        }
        labelPrice.setVisibility(value);
        iconView.setVisibility(value);
        btnSend.setVisibility(value);
        sdvLuckyIcon.setVisibility(value);
    }

    public void restartContinuous(){
        giftContinuous.restart();
    }

    @Override
    public void setSelected(boolean selected) {
        // While continuous mode is on nothing changes, not even the superclass flag.
        if (continuousing){
            return;
        }
        super.setSelected(selected);
        if (selected) {
            // The shared controller now follows this cell, and any cell it followed before stops
            // getting scale updates.
            getAniInstance().startViewAni(this);
            labelGiftName.setVisibility(GONE);
            btnSend.setVisibility(VISIBLE);
            containerView.setBackgroundResource(R.drawable.live_item_gift_selected_bg);
        } else {
            getAniInstance().stopViewAni(this);
            // Once stopViewAni drops the reference, pulse updates stop. That can leave the icon at
            // any scale between 1.0 and 1.15, so the scale is reset here.
            iconView.setScaleX(1f);
            iconView.setScaleY(1f);
            labelGiftName.setVisibility(VISIBLE);
            btnSend.setVisibility(GONE);
            containerView.setBackground(null);
        }
    }

    /**
     * After releaseAnimator, the next call builds a fresh controller with its own loop runnable.
     */
    private static AnimatorControl getAniInstance() {
        if(animatorControl==null){
            animatorControl=new AnimatorControl();
        }
        return animatorControl;
    }

    /**
     * Cancels the shared pulse and drops the controller; cells selected afterwards get a new one.
     */
    public static void releaseAnimator(){
        if(animatorControl!=null){
            animatorControl.stop();
            animatorControl=null;
        }
    }

    public void clickGift(){
        if (gift != null) {
            // Only gifts whose giftType is not 0 get the shrink animation, but the send callback
            // runs for every gift once one is set.
            if (gift.giftType != 0) {
                getAniInstance().startClickAni(this);
            }
            if(sendGiftListener != null){
                sendGiftListener.onGiftSendClick();
            }
        }
    }

    private void setGiftLuckIcon() {
        // Without extModel nothing is loaded, and the corner icon is left as it is.
        if (gift == null || gift.extModel == null){
            return;
        }
        if (sdvLuckyIcon == null){
            return ;
        }

        // keep the icon's height and adapt its width to the loaded image's aspect ratio
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }
                float imageWidth = imageInfo.getWidth();
                float imageHeight = imageInfo.getHeight();
                Log.d("giftitem", "imageWidth=" + imageWidth + " imageHeight=" + imageHeight);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sdvLuckyIcon.getLayoutParams();
                // Example: a 40 px high icon and a 90 by 30 image give a width of 40 * 3 = 120 px.
                // The cast expects the icon's parent to be a ConstraintLayout.
                layoutParams.width = (int)(layoutParams.height * (imageWidth / imageHeight));
                sdvLuckyIcon.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }
        };

        // A controller carrying this listener, rather than setImageURI, is what lets the size be
        // read once the final image arrives.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(gift.extModel.corner_url)
                .build();
        sdvLuckyIcon.setController(controller);
    }



    /**
     * Drives two animations. The looping selection pulse scales the followed cell's icon through
     * this class's own update callback. The one-shot click animation scales the whole cell through
     * animatorUpdateListener. Both reach the cell through the same weak reference, so clearing it
     * silences whichever is running.
     */
    public static final class AnimatorControl implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        private AnimatorSet animatorSet;
        /**
         * Held weakly so a cell removed from the panel can still be collected while the static
         * controller lives.
         */
        private WeakReference<ItemViewGiftPanelGift> itemViewReference;
        /**
         * Posted after each pulse ends to start the set again. stop sets it to null so that no
         * further loop is queued.
         */
        private Runnable continueRunnable = new Runnable() {
            @Override
            public void run() {
                startAni();
            }
        };

        public void stop() {
            // The reference is cleared before cancel because cancelling an AnimatorSet also calls
            // onAnimationEnd. That callback then finds no cell and queues no further loop.
            itemViewReference = null;
            continueRunnable = null;
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        }

        private void startViewAni(ItemViewGiftPanelGift item) {
            itemViewReference = new WeakReference<ItemViewGiftPanelGift>(item);
            startAni();
        }

        private void startAni() {
            // With no live cell there is nothing to animate, and the set is not built.
            if(itemViewReference == null || itemViewReference.get() == null){
                return;
            }
            // The set is built once and reused for every later loop and every cell.
            if (animatorSet == null) {
                // the icon pulses twice, with a pause before the second pulse
                animatorSet = new AnimatorSet();

                ValueAnimator scaleBigAni = ValueAnimator.ofFloat(1.0f, 1.15f);
                scaleBigAni.setInterpolator(new CubicBezierInterpolator(0.0f,0.39f,0.49f,1.0f));
                scaleBigAni.setDuration(500);
                scaleBigAni.addUpdateListener(this);

                ValueAnimator scaleSmallAni = ValueAnimator.ofFloat(1.15f, 1.0f);
                scaleSmallAni.setInterpolator(new CubicBezierInterpolator(0.0f,0.39f,0.49f,1.0f));
                scaleSmallAni.setDuration(500);
                scaleSmallAni.addUpdateListener(this);

                ValueAnimator scaleBigAni2 = ValueAnimator.ofFloat(1.0f, 1.15f);
                scaleBigAni2.setInterpolator(new CubicBezierInterpolator(0.0f,0.39f,0.49f,1.0f));
                scaleBigAni2.setDuration(500);
                scaleBigAni2.addUpdateListener(this);

                ValueAnimator scaleSmallAni2 = ValueAnimator.ofFloat(1.15f, 1.0f);
                scaleSmallAni2.setInterpolator(new CubicBezierInterpolator(0.0f,0.39f,0.49f,1.0f));
                scaleSmallAni2.setDuration(500);
                scaleSmallAni2.addUpdateListener(this);

                // Timeline, 500 ms per step: grow, shrink, pause, grow, shrink. That makes 2500 ms
                // in all before onAnimationEnd.
                animatorSet.play(scaleSmallAni).after(scaleBigAni);
                // Has no update listener, so it only delays the second pulse.
                ValueAnimator pauseAni = ValueAnimator.ofFloat(0f, 1f);
                pauseAni.setDuration(500);
                animatorSet.play(pauseAni).after(scaleSmallAni);
                animatorSet.play(scaleBigAni2).after(pauseAni);
                animatorSet.play(scaleSmallAni2).after(scaleBigAni2);

                animatorSet.addListener(this);
            }
            // Stops a repeated select, or a select while the loop runs, from restarting the set
            // midway.
            if(animatorSet.isStarted()){
                return;
            }
            animatorSet.start();
        }

        /**
         * Scales the whole cell rather than the icon, and only the click animation uses it.
         */
        private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(itemViewReference == null){
                    return;
                }
                ItemViewGiftPanelGift item = itemViewReference.get();
                if(item == null){
                    return;
                }
                item.setScaleX((float)valueAnimator.getAnimatedValue());
                item.setScaleY((float)valueAnimator.getAnimatedValue());
            }
        };

        private void startClickAni(ItemViewGiftPanelGift item) {
            // Stops the pulse for this cell first, then follows the cell again so
            // animatorUpdateListener can reach it.
            stopViewAni(item);

            itemViewReference = new WeakReference<ItemViewGiftPanelGift>(item);

            // Only true when item itself is null.
            if (itemViewReference.get() == null) {
                return;
            }

            // Held in a local, so stop cannot cancel it; once the reference is cleared its updates
            // do nothing. It shrinks to 0.7 over 400 ms, then returns to 1.0 over 200 ms.
            AnimatorSet clickAnimatorSet = new AnimatorSet();

            ValueAnimator scaleSmallAni = ValueAnimator.ofFloat(1.0f, 0.7f);
            scaleSmallAni.setInterpolator(new CubicBezierInterpolator(0.42f,0.0f,0.58f,1.0f));
            scaleSmallAni.setDuration(400);
            scaleSmallAni.addUpdateListener(animatorUpdateListener);

            ValueAnimator scaleBigAni = ValueAnimator.ofFloat(0.7f, 1.0f);
            scaleBigAni.setInterpolator(new CubicBezierInterpolator(0.42f,0.0f,0.58f,1.0f));
            scaleBigAni.setDuration(200);
            scaleBigAni.addUpdateListener(animatorUpdateListener);

            clickAnimatorSet.play(scaleBigAni).after(scaleSmallAni);

            clickAnimatorSet.start();
        }

        /**
         * Clears the reference only if it points at this item, so deselecting one cell does not
         * end another cell's pulse. The running set is not cancelled: its updates and its end
         * callback return early instead.
         */
        private void stopViewAni(ItemViewGiftPanelGift item) {
            if(itemViewReference == null){
                return;
            }
            if(itemViewReference.get() == item){
                itemViewReference = null;
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (itemViewReference == null || itemViewReference.get() == null) {
                return;
            }
            // loop the selection animation while the item is still selected
            if(continueRunnable != null){
                MainThreadUtils.post(continueRunnable);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if(itemViewReference == null){
                return;
            }
            ItemViewGiftPanelGift item = itemViewReference.get();
            if(item == null){
                return;
            }
            // ofFloat animators yield Float values, so the cast holds. Only the icon scales here,
            // not the cell.
            item.iconView.setScaleX((float)valueAnimator.getAnimatedValue());
            item.iconView.setScaleY((float)valueAnimator.getAnimatedValue());
        }
    }

    public interface IGiftSendListener{
        void onGiftSendClick();
        void onContinueFinished();
    }
}
