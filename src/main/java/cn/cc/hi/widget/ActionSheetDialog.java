/*
 * Builds an action sheet as a dialog whose rows, an optional icon plus text, are appended to the
 * container from pop_common. Tapping a row dismisses the dialog, then runs that row's listener.
 * showAt places the window above or below an anchor view depending on the room above it,
 * estimating the height from the number of rows added, then fades in the background dim. The
 * nested builder creates the dialog up front and forwards each call to it.
 */
package cn.cc.hi.widget;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.dreamtobe.kpswitch.util.StatusBarHeightUtil;

import java.util.ArrayList;

public class ActionSheetDialog extends Dialog {

    private ArrayList<String> items = new ArrayList<>();
    private ActionSheetDismissListener dismissListener;
    private LinearLayout container;


    public ActionSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);


        // addItem appends rows to this container, so the layout must hold a LinearLayout with id
        // container.
        View view = View.inflate(getContext(), R.layout.pop_common, null);
        container = view.findViewById(R.id.container);
        setContentView(view);


    }

    private void addItem(@DrawableRes int iconId, String text, @ColorInt int textColor, View.OnClickListener listener) {

        LinearLayout item = new LinearLayout(getContext());
        // Each row is 48dp tall, and showAt assumes this same 48dp per row, so change both
        // together.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(48));
        item.setLayoutParams(itemParams);
        item.setOrientation(LinearLayout.HORIZONTAL);

        // An iconId of 0 means a text-only row.
        if (iconId != 0) {
            AppCompatImageView imageView = new AppCompatImageView(item.getContext());
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(20),
                    ScreenUtil.dpToPx(20));
            imageParams.gravity = Gravity.CENTER_VERTICAL;
            imageParams.rightMargin = ScreenUtil.dpToPx(15);
            imageView.setLayoutParams(imageParams);
            imageView.setImageDrawable(ColorUtil.getDrawable(iconId));
            item.addView(imageView);
        }

        AppCompatTextView title = new AppCompatTextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(textParams);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        title.setTextSize(14);
        // A textColor of 0 picks CO_T1, so fully transparent black cannot be requested; the
        // builder always passes 0.
        title.setTextColor(textColor == 0 ? ColorUtil.getColor(R.color.CO_T1) : textColor);
        title.setText(text);
        item.addView(title);
        container.addView(item);
        item.setOnClickListener((v)->{
            onItemClicked(listener, v);
        });
        items.add(text);
    }

    /**
     * Dismisses first, so the dismiss listener runs before the row's listener; a null listener
     * throws after the dialog has closed.
     */
    private void onItemClicked(View.OnClickListener listener, View view) {
        dismiss();
        listener.onClick(view);
    }


    /**
     * The anchor must already be laid out so its screen location and height are real.
     */
    public void showAt(View view) {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getShortSide();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(BaseApplication.getAppContext());
        // The room above the anchor, from the bottom of the status bar to the anchor's top.
        int spaceHeight = location[1] - statusBarHeight;

        // Estimated sheet height is 48dp per row plus 20dp; e.g. three rows at density 2 give
        // 3*96+40 = 328px.
        int menuHeight = items.size() * ScreenUtil.dpToPx(48) + ScreenUtil.dpToPx(20);

        // Opens above only if the room minus a 50dp margin fits the sheet: with spaceHeight 750px,
        // a 100px margin and a 328px sheet, 650 >= 328, and an anchor 90px tall gives y =
        // 750-328-30 = 392; otherwise y is spaceHeight plus a third of the anchor height, placing
        // the sheet below.
        if (spaceHeight - ScreenUtil.dpToPx(50) >= menuHeight) {
            window.setWindowAnimations(R.style.tediumDialogUpWindowAnim);
            params.y = (int) (spaceHeight - menuHeight - 1 * view.getHeight() * 1.0f / 3 + ScreenUtil.dpToPx(0));
        } else {
            window.setWindowAnimations(R.style.tediumDialogDownWindowAnim);
            params.y = (int) (spaceHeight + 1 * view.getHeight() * 1.0f / 3 + ScreenUtil.dpToPx(0));
        }

        window.setAttributes(params);

        // Raises the window dim from 0 to 0.4 over 100ms instead of applying it at once.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 0.4f);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (Float) valueAnimator.getAnimatedValue();
                getWindow().setDimAmount(f);
            }
        });
        animator.start();
    }


    /**
     * Row taps also pass through here, so the dismiss listener is told before the window closes.
     */
    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void setActionDismissListener(ActionSheetDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public static final class ActionSheetBuilder {
        ActionSheetDialog dialog;

        public ActionSheetBuilder(Context context) {
            dialog = new ActionSheetDialog(context);
        }

        public ActionSheetBuilder addItem(@DrawableRes int iconId, String text, View.OnClickListener listener) {
            dialog.addItem(iconId, text, 0, listener);
            return this;
        }

        public ActionSheetBuilder setDismissListener(ActionSheetDismissListener dismissListener) {
            dialog.setActionDismissListener(dismissListener);
            return this;
        }

        /**
         * Returns the same instance every time, so builder calls made after build still change
         * that dialog.
         */
        public ActionSheetDialog build() {
            return dialog;
        }
    }


    public interface ActionSheetDismissListener {
        void onDismiss();
    }

}
