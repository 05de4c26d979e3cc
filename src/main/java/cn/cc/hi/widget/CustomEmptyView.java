/*
 * A placeholder panel with an image, a message, two optional function areas and an action button.
 * The setters only store the image and the message. show() picks what to display: the
 * network-error image and text when no network is available, the stored ones otherwise. It then
 * makes the panel visible, so a changed image or message appears only on the next show().
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

public class CustomEmptyView extends RelativeLayout {

  private ImageView imageView;
  private TextView infoView;
  private int imageRes;
  private String desc;
  /**
   * Field initializers run after the superclass constructor but before initView, so both strings
   * are loaded before desc is set to the default.
   */
  private String netErrorDesc = StringResources.getString(R.string.customemptyview_1001);
  private String defaultDesc = StringResources.getString(R.string.customemptyview_1002);
  private View matchFunView;
  private View halfFunView;
  private View loginView;
  private View rootView;

  public CustomEmptyView(Context context) {
    super(context);
    // initView must run before tintImage, which uses the imageView that initView looks up.
    initView();
    tintImage();
  }

  public CustomEmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
    tintImage();
  }

  private void tintImage() {
    imageView.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_empty));
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_empty_view, this);
    imageView = (ImageView) findViewById(R.id.empty_view_image);
    infoView = (TextView) findViewById(R.id.empty_view_info);
    matchFunView = findViewById(R.id.empty_view_match_fun);
    halfFunView = findViewById(R.id.empty_view_half_fun);
    loginView = findViewById(R.id.empty_view_login);
    rootView = findViewById(R.id.empty_root_view);
    imageRes = R.mipmap.image_no_data;
    desc = defaultDesc;
  }

  public void setEmptyViewType(int type) {
    // Both areas are hidden first, so at most one is visible; any type other than 0 or 1 leaves
    // both hidden.
    matchFunView.setVisibility(View.GONE);
    halfFunView.setVisibility(View.GONE);

    switch (type) {
      case 0:
        halfFunView.setVisibility(View.VISIBLE);
        break;
      case 1:
        matchFunView.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  public void setDescAndImage(String desc, int res) {
    imageRes = res;
    this.desc = desc;
    // Also switches the function areas to type 1.
    setEmptyViewType(1);
  }

  public void setDesc(String desc) {
    imageRes = R.mipmap.image_no_data;
    this.desc = desc;
    setEmptyViewType(1);
  }

  public void setEmptyBackColor(int color) {
    if (rootView != null) {
      rootView.setBackgroundColor(color);
    }
  }

  public void setActionButton(boolean show, OnClickListener listener) {
    if (show) {
      loginView.setVisibility(View.VISIBLE);
      loginView.setOnClickListener(listener);
    } else {
      // Hiding the button leaves its previous click listener attached.
      loginView.setVisibility(View.GONE);
    }
  }

  public void show() {
    // The network check runs on each call, so the same panel switches between error and empty
    // content as connectivity changes.
    if (NetworkUtil.isNetworkAvailable(getContext())) {
      showEmptyContent();
    } else {
      showNetError();
    }
    setVisibility(View.VISIBLE);
  }

  private void showNetError() {
    imageView.setImageResource(R.mipmap.image_net_error);
    infoView.setText(netErrorDesc);
  }

  private void showEmptyContent() {
    imageView.setImageResource(imageRes);
    infoView.setText(desc);
  }

  public void hide() {
    setVisibility(View.GONE);
  }

  public void hideImage() {
    if (imageView != null && imageView.getVisibility() != View.GONE) {
      imageView.setVisibility(View.GONE);
    }
  }

  public void showImage() {
    if (imageView != null && imageView.getVisibility() != View.VISIBLE) {
      imageView.setVisibility(View.VISIBLE);
    }
  }
}
