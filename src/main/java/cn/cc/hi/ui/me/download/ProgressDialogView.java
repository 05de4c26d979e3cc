/*
 * A full-screen overlay that shows a progress bar and "progress/total" text on top of the
 * activity's content root. It starts GONE and detached. show adds it to the content root and
 * dismiss removes it, and each is guarded by visibility, so calling either one twice does nothing.
 * Every touch is consumed, which blocks the views underneath. Dismissing on an outside tap is off
 * here, since cancelOnTouchOutside starts false and nothing in this class changes it.
 */
package cn.cc.hi.ui.me.download;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cc.hi.R;

public class ProgressDialogView extends FrameLayout {

    private View frame;
    private boolean cancelOnTouchOutside = false;
    private ViewGroup parent;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * The last max given to the bar, starting at 0, so setMax runs only when total changes.
     */
    private int maxProgress;

    public ProgressDialogView(Activity activity) {
        super(activity);

        LayoutInflater.from(activity).inflate(R.layout.view_progress_dlg, this);

        setId(R.id.view_progress_dlg);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        parent = getContentRoot(activity);

        frame = findViewById(R.id.alertDlgFrame);

        progressBar = findViewById(R.id.pb);
        progressText = findViewById(R.id.tv_progress);
    }

    public boolean isShowing() {
        return this.isVisibleFlag();
    }

    public boolean isVisibleFlag() {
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

    private ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are compared with the frame's on-screen rectangle. For example, a
        // tap at (10, 10) outside a frame spanning (100,400)-(900,1200) dismisses the overlay.
        if (cancelOnTouchOutside && MotionEvent.ACTION_DOWN == event.getAction()) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            frame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                dismiss();
            }
        }
        // Returning true even for touches that are ignored keeps them from reaching the content
        // beneath the overlay.
        return true;
    }


    public void updateProgress(final int progress, final int total) {
        // isShown is false until show has attached the view and every ancestor is visible, so
        // updates sent before show, or after dismiss, are dropped.
        if (isShown()) {
            // The bar's max follows total whenever it changes, and every accepted call shows its
            // progress.
            if (maxProgress != total) {
                maxProgress = total;
                progressBar.setMax(total);
            }
            progressBar.setProgress(progress);
            // For example, progress 3 with total 10 shows "3/10".
            progressText.setText(progress + "/" + total);
        }
    }

}
