/*
 * Serves as a SmartRefresh load-more footer that shows an animated GIF from the app assets with a
 * loading label, and swaps that group for a hint text when there is no more data. Fresco loads the
 * GIF asynchronously, and the controller listener stores its Animatable. onStateChanged then
 * starts it in any state other than None and stops it in None. Until the image has loaded the
 * field is null, and state changes leave the animation alone.
 */
package cn.cc.hi.ui.postlist.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import javax.annotation.Nullable;

public class ZYClassicFooter extends InternalAbstract implements RefreshFooter {
  /**
   * Looked up once, when the class is first initialised, and shared by all instances.
   */
  public static final String pullHint = StringResources.getString(R.string.zyclassicfooter_1001);

  private SimpleDraweeView loadingAnim;

  private LinearLayout container;

  private TextView infoText;

  private TextView loadingText;

  private Animatable animatable;

  public ZYClassicFooter(Context context) {
    this(context, null);
  }

  public ZYClassicFooter(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZYClassicFooter(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_footer, this);

    loadingAnim = (SimpleDraweeView) findViewById(R.id.refresh_footer_anim);
    infoText = (TextView) findViewById(R.id.refresh_footer_info);
    loadingText = (TextView) findViewById(R.id.refresh_loading_info);
    container = (LinearLayout) findViewById(R.id.refresh_footer_container);

    com.facebook.drawee.controller.AbstractDraweeController controller =
        Fresco.newDraweeControllerBuilder()
            .setUri(Uri.parse("asset:///loading.gif"))
            .setControllerListener(
                new com.facebook.drawee.controller.BaseControllerListener() {
                  @Override
                  public void onFinalImageSet(
                      String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                    onAnimatableSet(id, (ImageInfo) imageInfo, anim);
                  }

                  public void onAnimatableSet(
                      String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // Only a non-null value is kept, so a callback without an animation does not
                    // clear an earlier one.
                    if (anim != null) {
                      animatable = anim;
                    }
                  }
                })
            .build();
    loadingAnim.setController(controller);

    loadingText.setText(R.string.loading);
    // Both labels are filled here; setNoMoreData only switches which group is visible.
    infoText.setText(pullHint);
  }

  @Override
  public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    super.onInitialized(kernel, height, maxDragHeight);
  }

  @Override
  public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    if (RefreshState.None.equals(newState)) {
      // The isRunning checks avoid stopping an idle animation or restarting a running one.
      if (animatable != null && animatable.isRunning()) {
        animatable.stop();
      }
    } else {
      if (animatable != null && !animatable.isRunning()) {
        animatable.start();
      }
    }
  }

  @Override
  public boolean setNoMoreData(boolean noMoreData) {
    if (container != null) {
      // Exactly one side shows: true hides the loading group and shows the hint, and false does
      // the reverse.
      container.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
    }
    if (infoText != null) {
      infoText.setVisibility(noMoreData ? View.VISIBLE : View.GONE);
    }
    // The animation is not touched here; it keeps its state until the next onStateChanged.
    return true;
  }
}
