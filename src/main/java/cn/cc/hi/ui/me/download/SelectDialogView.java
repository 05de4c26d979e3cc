/*
 * An overlay that lists storage locations, one row per StorageOption showing its name and path,
 * and marks the row whose path equals selectedPath. Tapping a row makes sure its directory exists,
 * creating it if needed. If that works, it tells the listener, moves the mark to that row and
 * closes. If not, it calls onCancel and stays open. showIn replaces any dialog already found by id
 * under the activity's content root, and dismissIn closes one that is visible. Unlike the progress
 * overlay, an outside tap dismisses it by default.
 */
package cn.cc.hi.ui.me.download;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.hi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectDialogView extends FrameLayout {

    private View frame;
    private boolean cancelOnTouchOutside = true;
    private ViewGroup parent;
    /**
     * Icon i belongs to items.get(i), which lets a click find every other row's mark and hide it.
     */
    private List<ImageView> itemIcons = new ArrayList<>();
    private LinearLayout contentLayout;

    public SelectDialogView(Activity activity, List<StorageOption> items, String selectedPath, SelectListener listener) {
        super(activity);

        LayoutInflater.from(activity).inflate(R.layout.view_select_sd_dlg, this);

        setId(R.id.view_select_dlg);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        parent = getContentRoot(activity);

        frame = findViewById(R.id.alertDlgFrame);

        contentLayout = findViewById(R.id.ll_content);

        // Each option's path must not be null, because equals is called on it below.
        for (int i = 0; i < items.size(); i++) {
            // With a null parent, any layout_ attributes on the row's root are not applied, so the
            // row gets default params from contentLayout.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.view_select_item, null);
            ImageView icon = itemView.findViewById(R.id.iv_select);
            itemIcons.add(icon);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            tvName.setText(items.get(i).name);

            TextView tvPath = itemView.findViewById(R.id.tv_content);
            tvPath.setText(items.get(i).path);
            if (items.get(i).path.equals(selectedPath)){
                icon.setVisibility(VISIBLE);
            }
            // A final copy of i for the click listener to capture.
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    File dir = new File(items.get(index).path);
                    // mkdirs runs only when the directory is missing. If creating it fails, the
                    // selection is rejected.
                    if (dir.exists() || dir.mkdirs()) {
                        listener.onSelected(items.get(index));
                        for (int i = 0; i < itemIcons.size(); i++) {
                            if (i == index) {
                                itemIcons.get(i).setVisibility(VISIBLE);
                            } else {
                                // INVISIBLE rather than GONE keeps each row's space for its icon,
                                // so the rows do not shift.
                                itemIcons.get(i).setVisibility(INVISIBLE);
                            }
                        }
                        dismiss();
                    }else{
                        // The dialog stays open after a failed selection, so another location can
                        // be picked.
                        listener.onCancel();
                    }
                }
            });
            contentLayout.addView(itemView);

        }
    }

    public static SelectDialogView showIn(Activity activity, List<StorageOption> list,String selectedPath, SelectListener listener) {
        // Removing an earlier dialog first means only one with this id sits under the content
        // root, so findIn keeps finding the current one.
        SelectDialogView selectDialogView = findIn(activity);
        if (selectDialogView != null) {
            selectDialogView.dismiss();
        }
        selectDialogView = new SelectDialogView(activity, list,selectedPath, listener);
        selectDialogView.show();

        return selectDialogView;
    }

    // Returns true if a visible dialog was found and dismissed.
    public static boolean dismissIn(Activity activity) {
        SelectDialogView selectDialogView = findIn(activity);
        if (selectDialogView != null && selectDialogView.isShowing()) {
            selectDialogView.dismiss();
            return true;
        }
        return false;
    }


    private static SelectDialogView findIn(Activity activity) {
        View root = getContentRoot(activity);
        // findViewById returns the first view with the id, and the cast works because only this
        // class sets that id here.
        return root == null ? null : (SelectDialogView)root.findViewById(R.id.view_select_dlg);
    }

    private static ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup)activity.findViewById(android.R.id.content);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour is applied to the inner root layout instead of this overlay itself.
        View root = this.findViewById(R.id.alertDlgRoot);
        root.setBackgroundColor(color);
    }

    public boolean isShowing() {
        // 0 is the value of View.VISIBLE.
        return getVisibility() == 0;
    }


    public void show() {
        if (GONE == getVisibility()) {
            setVisibility(VISIBLE);
            parent.addView(this);
        }
    }

    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            parent.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelOnTouchOutside && MotionEvent.ACTION_DOWN == event.getAction()) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            frame.getGlobalVisibleRect(rect);
            // An ACTION_DOWN outside the frame's on-screen rectangle closes the dialog without
            // calling the listener.
            if (!rect.contains(x, y)) {
                dismiss();
            }
        }
        // Every touch is consumed so it never reaches the views under the overlay.
        return true;
    }

    public interface SelectListener {
        void onSelected(StorageOption option);
        void onCancel();
    }
}
