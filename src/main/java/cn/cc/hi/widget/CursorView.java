/*
 * Inflates a cursor layout into this frame at construction and keeps a reference to its
 * cursor_line view, along with a position counter set to zero.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.cc.hi.R;

public class CursorView extends FrameLayout {

  private int position;
  private View cursorLine;

  public CursorView(Context context) {
    this(context, null);
  }

  public CursorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CursorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Passing this as the root attaches the inflated children directly to this frame.
    LayoutInflater.from(getContext()).inflate(R.layout.layout_cursor_view, this);
    cursorLine = findViewById(R.id.cursor_line);

    position = 0;
  }
}
