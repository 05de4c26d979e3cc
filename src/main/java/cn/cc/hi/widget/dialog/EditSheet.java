/*
 * Builds the sheet as a translucent full-size frame with a white vertical list pinned to its
 * bottom, added to and removed from the activity's android.R.id.content. The list starts with an
 * optional grey title and a cancel row. addItem inserts each new item just above cancel, so items
 * appear in the order they were added. The frame carries a fixed tag, which lets tryDismiss find
 * and close a shown sheet without a reference to it.
 */
package cn.cc.hi.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of actions over the activity's content (title, one row per item, cancel). A tap
 * on an item hands its tag to the listener and closes the sheet; a tap outside closes it.
 */
public class EditSheet extends FrameLayout {

    /**
     * Set on every instance as its view tag; tryDismiss searches the content view for it.
     */
    private static final String TAG = "edit_sheet";

    public interface OnItemSelectListener {
        void onItemSelect(int tag);
    }

    private final Activity activity;
    private final LinearLayout container;
    private final int itemHeight;
    /**
     * May be null; item taps then only close the sheet.
     */
    private OnItemSelectListener listener;

    public EditSheet(Activity activity, String title) {
        this(activity, null, title);
    }

    public EditSheet(Activity activity, OnItemSelectListener listener, String title) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setTag(TAG);
        // Black at alpha 0x66 (about 40%) dims the activity behind the white list.
        setBackgroundColor(0x66000000);
        // Every row, including the title, is 52dp converted to pixels for the current density,
        // e.g. 156 px at density 3.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A null or empty title adds no title row.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title, Color.GRAY);
            container.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        TextView cancel = row(activity.getString(android.R.string.cancel), Color.BLACK);
        cancel.setOnClickListener(v -> dismiss());
        container.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
    }

    private TextView row(CharSequence text, int color) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /** Adds an item above "cancel"; highlight shows it in red (e.g. a destructive action). */
    public void addItem(String text, final int tag, boolean highlight) {
        TextView item = row(text, highlight ? Color.RED : Color.BLACK);
        // The sheet is already removed from the content view by the time the listener runs.
        item.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onItemSelect(tag);
            }
        });
        // Index childCount - 1 is the cancel row's slot, which pushes cancel down; with a title
        // and two items added the order is title, item 1, item 2, cancel.
        container.addView(item, container.getChildCount() - 1,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Checking getParent() == null makes a second show of an attached sheet do nothing; with
        // no content view, nothing is shown.
        if (content != null && getParent() == null) {
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        // Dismissing a sheet that is not attached does nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Closes the sheet shown in activity, if any; true when one was closed. */
    public static boolean tryDismiss(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View sheet = content == null ? null : content.findViewWithTag(TAG);
        // The instanceof check also covers the null result when no tagged view is found.
        if (sheet instanceof EditSheet) {
            ((EditSheet) sheet).dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The Y value is in this frame's coordinates: a press above the list's top edge closes the
        // sheet, while presses on the rows go to the rows.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < container.getTop()) {
            dismiss();
        }
        // Returning true consumes every touch that reaches the frame, so taps do not fall through
        // to the activity underneath.
        return true;
    }
}
