/*
 * A bottom sheet view that lays out option items in a four-column grid, with an optional top view,
 * and shows itself inside a BottomDialog wrapper. show() hands the view to the dialog and starts
 * the enter animations. hide() plays the exit animation on the whole view, and that animation's
 * end listener dismisses the dialog. Tapping the root view or cancel notifies the hide listener
 * and hides. Tapping an option hides the sheet and, 200 ms later through a Handler, reports the
 * option's tag to the item click listener.
 */
package cn.cc.hi.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.gridlayout.widget.GridLayout;

import cn.cc.hi.R;

import java.util.LinkedList;
import java.util.List;

public class BottomSheetView extends FrameLayout implements View.OnClickListener {
    private GridLayout firstOptionLayout;
    private BottomDialog.BottomDialogWrapper bottomDialogHelper;
    private View cancelView;
    private View optionLayout;
    private List<OptionItemView> optionItems;
    private FrameLayout topContainer;
    private Animation exitAnimation;
    private Animation enterAnimation;
    private View rootView;
    private ItemClickListener itemClickListener;
    private HideListener hideListener;
    /**
     * Holds the tag of the last tapped option; it is read when the delayed message is handled, not
     * at the moment of the tap.
     */
    private int clickedPosition;
    private Handler handler;

    public BottomSheetView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the ids looked up next are found among its children.
        // findViews must run before setupListeners, which uses rootView and cancelView.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_sheet_anim, this);
        findViews();
        setupListeners();
        loadAnimations();
    }

    private void findViews() {
        firstOptionLayout = findViewById(R.id.first_option_layout);
        optionLayout = findViewById(R.id.option_layout);
        topContainer = findViewById(R.id.top_container);
        rootView = findViewById(R.id.bottom_sheet_root_view);
        cancelView = findViewById(R.id.option_cancel);
    }

    private void setupListeners() {
        rootView.setOnClickListener(this::onRootClick);
        cancelView.setOnClickListener(this::onCancelClick);
        bottomDialogHelper = new BottomDialog.BottomDialogWrapper(getContext());
        optionItems = new LinkedList<>();
        // Delivers the item click after the hide animation has had time to start
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The listener is read at delivery time, so one set or cleared after the tap still
                // applies.
                if (itemClickListener != null) {
                    itemClickListener.onClick(clickedPosition);
                }
            }
        };
    }

    private void onRootClick(View v) {
        if (hideListener != null) {
            hideListener.onHide();
        }
        hide();
    }

    private void onCancelClick(View v) {
        if (hideListener != null) {
            hideListener.onHide();
        }
        hide();
    }

    private void loadAnimations() {
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing only when the exit animation ends keeps the sheet visible while it
                // animates out.
                bottomDialogHelper.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        enterAnimation.setDuration(300);
    }

    public void addOptions(List<ShareItem> items) {
        // A null or empty list, or a missing grid, adds nothing. New items append after any
        // already added, so their numbers continue from currentCount.
        if (items != null && !items.isEmpty() && firstOptionLayout != null) {
            if (optionItems == null) {
                optionItems = new LinkedList<>();
            }
            int currentCount = optionItems.size();
            for (int i = 0; i < items.size(); i++) {
                ShareItem item = items.get(i);
                OptionItemView optionItemView = new OptionItemView(getContext());
                // Items without a uri use the icon resource, while items with a uri also pass
                // their checked flag. The number each receives is its list index offset by the
                // count already shown.
                if (item.uri == null) {
                    optionItemView.setOption(item.label, item.iconRes, items.indexOf(item) + currentCount);
                } else {
                    optionItemView.setOptionUri(item.label, item.uri, items.indexOf(item) + currentCount, item.checked);
                }
                optionItemView.setTag(item.type);
                optionItemView.setOnClickListener(this);
                // Four items per grid row
                int index = i + currentCount;
                // For example, with three items already present the second new item gets index 4,
                // landing at row 1, column 0. Zero width with weight 1 shares each row's width
                // evenly across the columns.
                GridLayout.Spec row = GridLayout.spec(index / 4, 1.0f);
                GridLayout.Spec column = GridLayout.spec(index % 4, 1.0f);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(row, column);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = 0;
                firstOptionLayout.addView(optionItemView, params);
                optionItems.add(optionItemView);
            }
        }
    }

    public void setTopView(View top) {
        // Clearing the container first keeps at most one top view.
        if (topContainer.getChildCount() > 0) {
            topContainer.removeAllViews();
        }
        topContainer.addView(top);
    }

    public void show() {
        if (bottomDialogHelper == null) {
            return;
        }
        bottomDialogHelper.show(this);
        if (optionLayout != null && enterAnimation != null) {
            optionLayout.startAnimation(enterAnimation);
        }
        if (optionItems != null && !optionItems.isEmpty()) {
            for (OptionItemView optionItemView : optionItems) {
                optionItemView.startAnimation();
            }
        }
    }

    public void hide() {
        if (bottomDialogHelper == null) {
            return;
        }
        if (exitAnimation == null) {
            bottomDialogHelper.dismiss();
        } else {
            // Starting the exit animation only begins the hide; the dialog closes from the
            // animation's end listener.
            startAnimation(exitAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the item's type set in addOptions, and the unboxing cast fails on a tag that
        // is not an Integer.
        clickedPosition = (int) v.getTag();
        hide();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 200L);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnHideClickListener(HideListener listener) {
        this.hideListener = listener;
    }

    public interface ItemClickListener {
        void onClick(int position);
    }

    public interface HideListener {
        void onHide();
    }
}
