/*
 * Draws a full-screen choice overlay inside the activity's content view, with text rows that
 * report their position when tapped. The constructor inflates the layout, adds the overlay hidden
 * to android.R.id.content and gives it a fixed id, so the static dismissIfShowing can find it from
 * the activity alone. Callers add rows with addItem, then call show. A row tap or a press outside
 * the row container removes the overlay and tells the visibility listener.
 */
package cn.cc.hi.widget.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.hi.R;

/**
 * Project hi
 * <p>
 * 文件说明: 选择 Sheet 对话框
 */
public class CheckSheet extends FrameLayout implements View.OnClickListener {
    private Activity activity;
    private OnItemClickListener itemClickListener;
    private LinearLayout actionContainer;

    private OnVisibleChangeListener visibleChangeListener;

    public CheckSheet(Activity context, OnItemClickListener itemClickListener) {
        super(context);
        activity = context;
        this.itemClickListener = itemClickListener;
        LayoutInflater.from(context).inflate(R.layout.dialog_check_sheet, this);
        actionContainer = findViewById(R.id.vgActionContainer);

        attachToContent();
        // findSheet searches for this id; if several sheets are attached, findViewById returns the
        // first match.
        setId(R.id.sd_check_sheet);
    }

    private void attachToContent() {
        ViewGroup rootView = getContentRoot(activity);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setVisibility(GONE);
        rootView.addView(this);
    }

    private static CheckSheet findSheet(Activity context) {
        View rootView = getContentRoot(context);
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(R.id.sd_check_sheet);
    }

    private static ViewGroup getContentRoot(Activity context) {
        return context.findViewById(android.R.id.content);
    }

    /**
     * Returns true only when a visible sheet was found and dismissed; otherwise nothing changes.
     */
    public static boolean dismissIfShowing(Activity context) {
        CheckSheet sheet = findSheet(context);
        if (sheet == null || !sheet.isShowing()) {
            return false;
        }
        sheet.dismiss();
        return true;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public interface OnItemClickListener {
        void onItemClick(int tag);
    }

    public void show() {
        setVisibility(VISIBLE);
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChanged(true);
        }
    }

    public void dismiss() {
        // Removes the overlay from the content view rather than hiding it, so findSheet no longer
        // finds it.
        ViewGroup rootView = getContentRoot(activity);
        rootView.removeView(CheckSheet.this);
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChanged(false);
        }
    }

    public interface OnVisibleChangeListener {
        void onVisibleChanged(boolean visible);
    }

    public void setOnVisibleChangeListener(OnVisibleChangeListener listener) {
        visibleChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is checked: a press outside the action container's visible bounds
        // dismisses the sheet.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            actionContainer.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                dismiss();
            }
        }
        // Returning true consumes every touch, so views under the overlay get none while it is
        // attached.
        return true;
    }

    /**
     * The position is stored as the row's tag and passed back unchanged; isLast hides the row's
     * divider.
     */
    public void addItem(String text, int position, boolean isLast) {
        View child = LayoutInflater.from(activity).inflate(R.layout.view_textview_sheet, null);
        TextView tvItem = child.findViewById(R.id.tvItem);
        View vwDivide = child.findViewById(R.id.dividerLine);
        if (isLast) {
            vwDivide.setVisibility(GONE);
        }
        tvItem.setText(text);
        LinearLayout linearItem = child.findViewById(R.id.linearItem);
        linearItem.setOnClickListener(this);
        linearItem.setTag(position);
        actionContainer.addView(child);
    }

    @Override
    public void onClick(View v) {
        // The sheet is detached before the listener runs.
        dismiss();
        int position = (int) v.getTag();
        itemClickListener.onItemClick(position);
    }
}
