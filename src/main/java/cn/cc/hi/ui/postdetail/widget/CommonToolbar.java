/*
 * Inflates a toolbar with a left or middle title, right text, left and right icons and a feedback
 * icon, and reports taps on the icons and the right text to one ToolbarClickListener as integer
 * codes. Callers fill it through setTitle or setToolbarContent, which set the title, the right
 * text and the icons in turn. A color of 0 picks a default color resource, and a 0 icon id or
 * empty text hides that view.
 */
package cn.cc.hi.ui.postdetail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;

public class CommonToolbar extends LinearLayout implements View.OnClickListener {
  /**
   * Resource id, not a color; it is resolved through ColorUtil.getColor only when a caller passes
   * 0 as the title color.
   */
  private final int textColor1 = R.color.CO_T1;

  private final int textColor2 = R.color.CO_T2;

  private TextView titleLeft;

  private TextView titleMiddle;

  private TextView textRight;

  private ImageView iconRight;

  private ImageView iconLeft;

  private ImageView navDot;

  private ImageView feedbackIcon;

  private ToolbarClickListener toolbarClickListener;

  /**
   * Written only by setRightText when its text is non-empty; while false, taps on the right text
   * are dropped.
   */
  private boolean textRightClickable;

  public CommonToolbar(Context context) {
    super(context);
    initViews();
  }

  public CommonToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    // Inflating with this as root attaches the views to the toolbar itself, so the lookups below
    // must run after it.
    LayoutInflater.from(getContext()).inflate(R.layout.layout_common_toolbar, this);

    iconRight = (ImageView) findViewById(R.id.toolbar_icon_right);
    iconLeft = (ImageView) findViewById(R.id.toolbar_icon_left);
    titleMiddle = (TextView) findViewById(R.id.toolbar_title_middle);
    titleLeft = (TextView) findViewById(R.id.toolbar_title_left);
    textRight = (TextView) findViewById(R.id.toolbar_text_right);
    feedbackIcon = (ImageView) findViewById(R.id.nav_feedback);
    navDot = (ImageView) findViewById(R.id.nav_dot);

    // The four clickable views share this instance's onClick, which tells them apart by view id.
    iconRight.setOnClickListener(this);
    iconLeft.setOnClickListener(this);
    textRight.setOnClickListener(this);
    feedbackIcon.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Taps are dropped until a listener is set.
    if (toolbarClickListener == null) return;
    switch (v.getId()) {
      case R.id.toolbar_icon_left:
        toolbarClickListener.onClick(1);
        break;
      case R.id.toolbar_icon_right:
        toolbarClickListener.onClick(2);
        break;
      case R.id.toolbar_text_right:
        if (!textRightClickable) return;
        toolbarClickListener.onClick(3);
        break;
      case R.id.nav_feedback:
        toolbarClickListener.onClick(4);
        break;
      default:
    }
  }

  /**
   * Shortcut for a middle title in CO_T1 with no right text, since gravity 0 selects the middle
   * title.
   */
  public void setTitle(String title, int leftIcon, int rightIcon) {
    setToolbarContent(title, ColorUtil.getColor(R.color.CO_T1), 0, null, 0, leftIcon, rightIcon);
  }

  public void setToolbarContent(
      String title,
      int titleColor,
      int gravity,
      String rightText,
      int rightColor,
      int leftIcon,
      int rightIcon) {
    // setRightText gets clickable false here, so right text shown this way never sends code 3.
    setTitleText(title, titleColor, gravity);
    setRightText(rightText, rightColor, false);
    setIcons(leftIcon, rightIcon);
  }

  /**
   * Only the chosen view is updated; the other title keeps its previous visibility and text.
   */
  private void setTitleText(String text, int color, int gravity) {
    // -1 puts the title on the left, anything else in the middle
    TextView targetTextView = gravity == -1 ? titleLeft : titleMiddle;
    if (TextUtils.isEmpty(text)) targetTextView.setVisibility(GONE);
    else {
      targetTextView.setVisibility(VISIBLE);
      // Example: color 0 falls back to CO_T1, and any other value is used directly as an ARGB
      // color, not as a resource id.
      targetTextView.setTextColor(color == 0 ? ColorUtil.getColor(textColor1) : color);
      targetTextView.setText(text);
    }
  }

  private void setIcons(int leftIconRes, int rightIconRes) {
    if (leftIconRes == 0) iconLeft.setVisibility(View.GONE);
    else {
      iconLeft.setVisibility(View.VISIBLE);
      iconLeft.setImageResource(leftIconRes);
    }

    if (rightIconRes == 0) iconRight.setVisibility(GONE);
    else {
      iconRight.setVisibility(VISIBLE);
      iconRight.setImageResource(rightIconRes);
    }
  }

  public void setRightText(String text, int color, boolean clickable) {
    // Empty or null text hides the view and returns before clickable is stored, so the earlier
    // flag stays.
    if (TextUtils.isEmpty(text)) {
      textRight.setVisibility(View.GONE);
      return;
    }
    textRight.setVisibility(View.VISIBLE);
    textRight.setTextColor(color == 0 ? ColorUtil.getColor(textColor2) : color);
    textRight.setText(text);
    textRightClickable = clickable;
  }

  public void setToolbarClickListener(ToolbarClickListener listener) {
    this.toolbarClickListener = listener;
  }

  public interface ToolbarClickListener {
    /**
     * 几个toolbar元素的点击事件回调
     *
     * @param type 1: 左icon, 2: 右icon, 3: 右text, 4: 反馈icon
     */
    void onClick(int type);
  }
}
