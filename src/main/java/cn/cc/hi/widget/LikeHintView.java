/*
 * Overlay that inflates a like-hint layout, binds its animation and container through ButterKnife,
 * and plays a looping Lottie animation from assets. A touch down on the container hides this whole
 * view and posts a resume event on the "event_resume" bus channel. Nothing in this class assigns
 * listener, so its getter returns null.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;
import cn.cc.hi.event.Position;
import cn.cc.hi.widget.lottie.LottieAnimationExView;

import com.jeremyliao.liveeventbus.LiveEventBus;

public class LikeHintView extends LinearLayout {

    @BindView(R.id.double_like_animation)
    LottieAnimationExView mLikeAnimationView;

    @BindView(R.id.ll_like_hint_container)
    LinearLayout container;

    private int state = 0;
    private OnLikeHintShowListener listener;

    public LikeHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LikeHintView(Context context) {
        this(context, null);
    }

    public LikeHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Inflation must come first, because ButterKnife.bind looks up the two ids among the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_like_hint, this);
        ButterKnife.bind(this);
        mLikeAnimationView.setAnimation("like/hint/lot.json");
        mLikeAnimationView.setImageAssetsFolder("like/hint/images/");
        mLikeAnimationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A repeat count of Integer.MAX_VALUE makes the animation loop for practical purposes.
        mLikeAnimationView.setRepeatCount(Integer.MAX_VALUE);

        setupTouchListener();
    }

    /**
     * Public static flag shared by every instance; this class never reads or writes it.
     */
    public static boolean sShown = false;

    private void setupTouchListener() {
        // Asks ancestors not to intercept touches, so the container receives the down event.
        container.requestDisallowInterceptTouchEvent(true);
        container.setOnTouchListener((v, event) -> {
            // Only ACTION_DOWN hides the view, but returning true consumes every event so touches
            // do not reach the views beneath.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setVisibility(GONE);
                postResumeEvent();
            }
            return true;
        });
    }

    /**
     * 发送恢复播放的事件
     */
    public void postResumeEvent() {
        // Subscribers to the "event_resume" key receive a Position built with 1.
        LiveEventBus.get("event_resume").post(new Position(1));
    }

    public interface OnLikeHintShowListener {
    }

    public OnLikeHintShowListener getOnLikeHintShowListener(){
        return listener;
    }
}
