/*
 * Builds a Dialog from an inflated layout through a fluent Builder. The Builder collects the
 * layout view, the cancel flags, texts and click listeners keyed by view id, and ids that only
 * close the dialog. create() constructs the dialog and, only if a layout was set, attaches the
 * close-on-click listeners, the back-key handler, the wrapped caller listeners and the texts to
 * that one view. The dialog then applies the view, the cancel flags, a transparent background and
 * an optional fixed size in onCreate, and re-applies the cancel flags on each show.
 */
package cn.cc.hi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomDialog extends Dialog {

    private int height;
    private int width;
    private boolean noTitle;
    private boolean canceledOnTouchOutside;
    private boolean cancelable;
    private View contentView;

    /**
     * Copies the Builder's settings and uses the context's default dialog theme.
     */
    private CustomDialog(Builder builder) {
        super(builder.context);
        this.height = builder.height;
        this.width = builder.width;
        this.noTitle = builder.noTitle;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.cancelable = builder.cancelable;
        this.contentView = builder.view;
    }

    private CustomDialog(Builder builder, int style) {
        super(builder.context, style);
        this.height = builder.height;
        this.width = builder.width;
        this.cancelable = builder.cancelable;
        this.contentView = builder.view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature has to happen before setContentView, which is why this check
        // comes first.
        if (noTitle && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 无标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the inflated layout's own drawing is
            // visible, with no default dialog frame behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The size is applied only when both values are nonzero, and the values go straight into
        // LayoutParams as pixels. For example, width 600 with height 0 leaves the window at its
        // default layout size.
        if (height != 0 && width != 0) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.height = height;
            layoutParams.width = width;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void show() {
        // These flags are re-applied every time the dialog is shown, so a setCancelable call made
        // on the dialog after it was built is replaced by the stored value at the next show.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        super.show();
    }

    public static final class Builder {

        private View view;
        private Context context;

        private int height;
        private int width;

        private boolean noTitle; // 是否去除标题栏
        private boolean cancelable; // 是否可以按返回键取消
        private boolean canceledOnTouchOutside; // 点击外部是否可以取消

        /**
         * Because these are maps keyed by view id, a second put for the same id replaces the first
         * one.
         */
        private HashMap<Integer, View.OnClickListener> clickListeners = new HashMap<>();  // 控件点击
        private HashMap<Integer, String> texts = new HashMap<>(); // 文本
        /**
         * Every id in this list gets the same dismiss-only listener, so adding an id twice just
         * sets that listener again.
         */
        private ArrayList<Integer> clickIds = new ArrayList<>();  // 点击后关闭弹窗的控件

        private BackListener backListener;

        /**
         * The value -1 means "no theme", and create() then uses the constructor without a style.
         */
        private int themeResId = -1; // 样式

        public Builder(Context context) {
            this.context = context;
            clickListeners.clear();
            clickIds.clear();
        }

        public Builder setContentLayout(int layoutId) {
            // The layout is inflated with a null parent, so layout_* attributes on its root are
            // not applied. Calling this again replaces the previous view.
            this.view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder addClickId(int resId) {
            clickIds.add(resId);
            return this;
        }

        public Builder setOnClickListener(int resId, View.OnClickListener onClickListener) {
            clickListeners.put(resId, onClickListener);
            return this;
        }

        public Builder setText(int resId, String text) {
            this.texts.put(resId, text);
            return this;
        }

        /**
         * The bindings are made on the Builder's view instance, which is the same view the dialog
         * shows in onCreate.
         */
        public CustomDialog create() {
            CustomDialog customDialog;
            if (themeResId != -1)
                customDialog = new CustomDialog(this, themeResId);
            else
                customDialog = new CustomDialog(this);

            // Without a layout, create() skips the click ids, listeners, texts and back-key
            // handling entirely.
            if (view == null) {
                return customDialog;
            }
            bindDismissBehavior(customDialog);
            bindClickListeners(customDialog);
            applyTexts();
            return customDialog;
        }

        public void show() {
            // Each call builds and shows a new dialog, and the caller gets no reference to it for
            // dismissing it later.
            create().show();
        }

        private void applyTexts() {
            if (texts.isEmpty() || view == null) {
                return;
            }
            for (Map.Entry<Integer, String> entry : texts.entrySet()) {
                int key = entry.getKey();
                View childAt = view.findViewById(key);
                String string = entry.getValue();
                // If an id is missing or does not belong to a TextView, it is skipped without
                // error. Subclasses such as Button and EditText also count as TextViews and
                // receive the text.
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setText(string);
                }
            }
        }

        private void bindClickListeners(final CustomDialog dialog) {
            if (clickListeners.isEmpty() || view == null) {
                return;
            }
            for (Map.Entry<Integer, View.OnClickListener> entry : this.clickListeners.entrySet()) {
                int key = entry.getKey();
                View childAt = view.findViewById(key);
                final View.OnClickListener listener = entry.getValue();
                if (childAt != null && listener != null) {
                    // The caller's listener runs first, and the dialog is dismissed afterwards if
                    // it is still showing. bindDismissBehavior runs before this method, so for an
                    // id that is in both lists this wrapper replaces the plain dismiss listener.
                    childAt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(v);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }

        private void bindDismissBehavior(final CustomDialog dialog) {
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };

            if (!clickIds.isEmpty() && view != null) {
                for (int id : clickIds) {
                    View child = view.findViewById(id);
                    if (child != null) {
                        child.setOnClickListener(listener);
                    }
                }
            }
            // The event action is not checked, so both the down and up events of a back press
            // reach this code.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (backListener != null) {
                            backListener.onBack(dialog);
                        }
                        // When the dialog is not cancelable, the back key is still consumed (true
                        // is returned), so the dialog stays open. When it is cancelable, dismiss
                        // is called rather than cancel.
                        if (cancelable) {
                            dialog1.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

    }


    /**
     * Called on the back key with the dialog it belongs to, before any dismissal.
     */
    public interface BackListener {
        void onBack(CustomDialog dialog);
    }
}
