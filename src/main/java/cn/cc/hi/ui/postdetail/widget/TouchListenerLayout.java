/*
 * Passes every touch event to its children as a LinearLayout does and, when an OnPressListener is
 * set, also reports press, move, release and horizontal swipes to it. A swipe is judged by
 * comparing the raw X of the down event with that of the up event.
 */
package cn.cc.hi.ui.postdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchListenerLayout extends LinearLayout {

  private OnPressListener pressListener = null;

  private float downX;

  public TouchListenerLayout(Context context) {
    super(context);
  }

  public TouchListenerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean consume = false;
    try {
      if (pressListener != null) {
        // Children see each event first, so their own handling is unchanged.
        consume = super.dispatchTouchEvent(event);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            pressListener.onPress();
            downX = event.getRawX();
            // Returning true on down keeps the rest of the gesture coming here even if no child
            // took it, which the swipe check on up needs.
            return true;
          case MotionEvent.ACTION_UP:
            pressListener.onRelease();
            float upX = event.getRawX();
            // the field keeps the horizontal distance of the gesture from here on
            downX = upX - downX;
            // Example: down at 100 and up at 300 gives 200, a right swipe; up at 200 gives 100, no
            // swipe.
            if (downX > 140) {
              pressListener.onSwipeRight();
            }
            if (downX < -140) {
              pressListener.onSwipeLeft();
            }
            break;
          case MotionEvent.ACTION_CANCEL:
            pressListener.onRelease();
            break;
          case MotionEvent.ACTION_MOVE:
            pressListener.onMove();
            break;
          default:
            break;
        }
      } else {
        return super.dispatchTouchEvent(event);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return consume;
  }

  public void setOnPressListener(OnPressListenerAdapter listener) {
    this.pressListener = listener;
  }

  public interface OnPressListener {
    void onPress();

    void onRelease();

    void onMove();

    void onSwipeRight();

    void onSwipeLeft();
  }
}
