/*
 * Plays a one-shot SVGA animation that fills the view, together with a user's avatar that fades in
 * and out at a fixed spot in the lower part. prepare() starts a download of the SVGA file, and the
 * downloader callback stores its local path; until that path is set, playSupremeRocketSvga does
 * nothing. The first play parses the file and caches the parsed entity behind a soft reference, so
 * later plays reuse it unless it has been collected. Each play then sets the entity and avatar
 * URI, starts the SVGA player and runs a shared fade animator on the avatar.
 */
package cn.cc.hi.live.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cc.hi.live.LiveGiftDownloader;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.lang.ref.SoftReference;

public class LiveRoomSupremeRocketAnimatorView extends ViewGroup implements LiveGiftDownloader.DownloadCallback {

    /**
     * Remote source handed to the downloader in prepare(), where the second argument is the local
     * file name.
     */
    private static final String kSvgaFileUri = "http://static.app.example/live/gift/82a4d0_live_supreme_exchange.svga";

    private SVGAImageView svgaSupremePlayer;
    private SimpleDraweeView userAvatar;
    private ValueAnimator animator;
    /**
     * Local path of the downloaded file; it stays null until a successful download callback, and
     * it is the gate for playing.
     */
    private String svgaFilePath = null;
    /**
     * Parsed animation held softly so memory pressure may clear it; playSupremeRocketSvga parses
     * again when get() returns null.
     */
    private SoftReference<SVGAVideoEntity> svgaVideoEntity = null;


    public LiveRoomSupremeRocketAnimatorView(Context context) {
        this(context, null);
    }

    public LiveRoomSupremeRocketAnimatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomSupremeRocketAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void prepare() {
        LiveGiftDownloader.download(kSvgaFileUri, "82a4d0_live_supreme_exchange.svga", this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The player takes the parent's own specs, so it is measured to the full size offered.
        svgaSupremePlayer.measure(widthMeasureSpec, heightMeasureSpec);

        // The avatar side scales with the view height at 92 px per 854 px: for a height of 1000
        // this gives (int)(1000 / 854f * 92) = 107, used for both width and height.
        int avatarWidthHeight = (int) (heightSize / (float)854 * 92);
        int avatarWidthHeightSpec = MeasureSpec.makeMeasureSpec(avatarWidthHeight, MeasureSpec.EXACTLY);
        userAvatar.measure(avatarWidthHeightSpec, avatarWidthHeightSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        svgaSupremePlayer.layout(0, 0, width, height);

        // 计算头象位置
        int avatarWidthHeight = userAvatar.getMeasuredWidth();
        // The avatar top sits at a fixed fraction of the height and the avatar is centered
        // horizontally: for height 1000, width 600 and side 107, top = 716 and left = (600 - 107)
        // / 2 = 246.
        int avatarT = (int) (0.71662766f * height);
        int avatarL = (width - avatarWidthHeight) / 2;
        userAvatar.layout(avatarL, avatarT, avatarL + avatarWidthHeight, avatarT + avatarWidthHeight);
    }

    private void initView(Context context) {
        svgaSupremePlayer = new SVGAImageView(context);
        userAvatar = new SimpleDraweeView(context);
        // Starts fully transparent, so only the fade animator makes the avatar visible.
        userAvatar.setAlpha(0);

        // Added before the player, so the SVGA frames are drawn on top of the avatar.
        addView(userAvatar);
        addView(svgaSupremePlayer);

        svgaSupremePlayer.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Plays the animation once per startAnimation call.
        svgaSupremePlayer.setLoops(1);

        svgaSupremePlayer.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }

    public void playSupremeRocketSvga(LiveUserSimpleInfo userSimpleInfo) {
        // Nothing plays before prepare()'s download has succeeded, or at all if it failed.
        if (null == svgaFilePath) {
            return;
        }

        // Reuse the cached entity while the soft reference still holds it.
        if (svgaVideoEntity != null && svgaVideoEntity.get() != null) {
            startAniImp(userSimpleInfo, svgaVideoEntity.get());
            return;
        }

        SVGAParser parser = new SVGAParser(getContext());
        try {
            // Parses asynchronously; on success the entity is cached and the animation starts, a
            // parse error is ignored, and a failure to open the file is only printed.
            parser.decodeFromInputStream(new FileInputStream(svgaFilePath), svgaFilePath, new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaVideoEntity = new SoftReference<>(videoItem);
                    startAniImp(userSimpleInfo, videoItem);
                }

                @Override
                public void onError() {
                }

            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAniImp(LiveUserSimpleInfo userSimpleInfo, SVGAVideoEntity videoEntity) {
        // The entity must be set before starting so the player has frames; the avatar image and
        // its fade start together with the SVGA playback.
        svgaSupremePlayer.setVideoItem(videoEntity);
        userAvatar.setImageURI(userSimpleInfo.avatar);
        svgaSupremePlayer.startAnimation();

        startAvatarAnimation();
    }

    private void startAvatarAnimation() {
        // The animator is built once and reused; start() on later plays runs it again from 0.
        if (animator == null) {
            // Values run from 0 to 1450 over 1450 ms, and the listener maps them to avatar alpha
            // in three bands.
            animator = ValueAnimator.ofInt(0, 1450);
            animator.setDuration(1450);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    // Fade-in band: value 50 gives alpha 0.5 and value 100 gives full opacity,
                    // which then holds until 1400.
                    if (value <= 100) {
                        userAvatar.setAlpha(value / 100f);
                    } else if (value <= 1400) {
                        // nothing
                    } else {
                        // Past 1400 the value is rebased to 0–50 for the fade-out: 1425 becomes 25
                        // and alpha (50 - 25) / 50 = 0.5, reaching 0 at 1450.
                        value -= 1400;
                        if (value >= 0 && value <= 50) {
                            userAvatar.setAlpha((50 - value) / 50f);
                        }
                    }
                }
            });
        }

        animator.start();
    }

    @Override
    public void onLiveFileDownloadFinished(boolean ok, String url, String filePath) {
        // A failed download leaves svgaFilePath unchanged.
        if (!ok) {
            return;
        }

        svgaFilePath = filePath;
    }

}
