/*
 * Assigns LikeHintView's animation and container fields from a source hierarchy and nulls them
 * again on unbind. LikeHintView reaches it through ButterKnife.bind after inflating its layout, so
 * the ids must exist in that layout by then.
 */
package cn.cc.hi.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.lottie.LottieAnimationExView;

public class LikeHintView_ViewBinding implements Unbinder {
  private LikeHintView target;

  public LikeHintView_ViewBinding(LikeHintView target, View source) {
    this.target = target;

    // Required lookups fail at construction if an id is missing or the view has another type.
    target.mLikeAnimationView = Utils.findRequiredViewAsType(source, R.id.double_like_animation, "field 'mLikeAnimationView'", LottieAnimationExView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_like_hint_container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LikeHintView target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLikeAnimationView = null;
    target.container = null;
  }
}
