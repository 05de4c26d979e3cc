/*
 * Shows a bottom dialog with a grid of option items, four per row, and reports which option was
 * picked or that the sheet was cancelled. The base dialog calls initContentView, which finds the
 * views, wires the clicks, fills the grid with the default share items and loads the animations.
 * addOptions can later append more items after the existing ones. A click stores the item's type
 * tag, dismisses the sheet and hands the tag to the selection listener 200 ms later through the
 * handler.
 */
package cn.cc.hi.widget.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.gridlayout.widget.GridLayout;

import cn.cc.hi.R;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

import java.util.LinkedList;
import java.util.List;

public class AnimatedOptionSheet extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Item views in grid order; their count is the offset where addOptions places the next batch.
     */
    private List<OptionItemView> optionViews;
    /**
     * Type of the last clicked item, kept between onClick and the delayed handler callback.
     */
    private int selectedTag;
    private Handler handler;
    private FrameLayout topContainer;
    private View optionLayout;
    private View bottomSheetRootView;
    private View cancelButton;
    private OnCancelListener cancelListener;
    private OnOptionSelectedListener selectListener;
    private Animation showAnimation;
    private Animation hideAnimation;
    private GridLayout firstOptionLayout;

    /**
     * Only stores the activity in the inherited field; views are found later, when the base dialog
     * calls initContentView.
     */
    public AnimatedOptionSheet(FragmentActivity activity) {
        this.activity = activity;
    }

    private void initViews() {
        // Order matters: setupListeners adds the default items, which needs firstOptionLayout from
        // findViews.
        findViews();
        setupListeners();
        initAnimations();
    }

    private void findViews() {
        firstOptionLayout = (GridLayout) findViewById(R.id.first_option_layout);
        optionLayout = findViewById(R.id.option_layout);
        topContainer = (FrameLayout) findViewById(R.id.top_container);
        bottomSheetRootView = findViewById(R.id.bottom_sheet_root_view);
        cancelButton = findViewById(R.id.option_cancel);
    }

    private void setupListeners() {
        bottomSheetRootView.setOnClickListener(this::onRootClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        optionViews = new LinkedList<>();
        // 延迟回调选中的选项类型，等待弹框关闭
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (selectListener != null) {
                    selectListener.onClick(selectedTag);
                }
            }
        };
        addOptions(ShareItem.getDefaultShareItems());
    }

    /**
     * A backdrop tap behaves like the cancel button: notify the cancel listener, then dismiss.
     */
    private void onRootClick(View view) {
        if (cancelListener != null) {
            cancelListener.onClick();
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        if (cancelListener != null) {
            cancelListener.onClick();
        }
        dismiss();
    }

    public interface OnCancelListener {
        void onClick();
    }

    //初始化动画
    private void initAnimations() {
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        showAnimation.setDuration(300);
    }

    /**
     * Appends after the items already present, so grid indices continue. Does nothing for null or
     * empty input, or before findViews has set the grid.
     */
    public void addOptions(List<ShareItem> options) {
        if (options == null || options.isEmpty()) {
            return;
        }
        if (firstOptionLayout == null) {
            return;
        }
        if (optionViews == null) {
            optionViews = new LinkedList<>();
        }
        int optionViewsSize = optionViews.size();
        for (int i = 0; i < options.size(); i++) {
            ShareItem optionData = options.get(i);
            OptionItemView optionView = new OptionItemView(getContext());
            if (optionData.uri == null) {
                // The third argument is the grid position, e.g. the second option of a batch added
                // after 5 existing items gets 1 + 5 = 6.
                optionView.setOption(optionData.label, optionData.iconRes, options.indexOf(optionData) + optionViewsSize);
            } else {
                optionView.setOptionUri(optionData.label, optionData.uri, options.indexOf(optionData) + optionViewsSize, optionData.checked);
            }
            optionView.setTag(Integer.valueOf(optionData.type));
            optionView.setOnClickListener(this);
            // 每行4个选项，等宽分布
            int index = i + optionViewsSize;
            // Row is index / 4 and column is index % 4, e.g. index 6 lands in row 1, column 2.
            // Weight 1.0 with the zero width below splits each row into equal columns.
            GridLayout.Spec rowSpec = GridLayout.spec(index / 4, 1.0f);
            GridLayout.Spec columnSpec = GridLayout.spec(index % 4, 1.0f);
            GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
            gridLayoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            gridLayoutParams.width = 0;
            firstOptionLayout.addView(optionView, gridLayoutParams);
            optionViews.add(optionView);
        }
    }

    public void show() {
        showImp(this, Gravity.BOTTOM, true, true);
    }

    @Override
    protected void willShow() {
        // Posted to the content view's queue, so the item animations start after the current call
        // returns rather than during it.
        contentView.post(this::startItemAnimations);
    }

    public void startItemAnimations() {
        if (optionViews == null || optionViews.isEmpty()) {
            return;
        }
        for (OptionItemView optionView : optionViews) {
            optionView.startAnimation();
        }
    }

    /**
     * @param v 被点击的选项，tag 为选项类型
     */
    @Override
    public void onClick(View v) {
        // The tag holds the item's type, set in addOptions. The handler reads selectedTag after
        // dismiss has had time to close the dialog.
        selectedTag = (Integer) v.getTag();
        dismiss();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.selectListener = listener;
    }

    public interface OnOptionSelectedListener {
        void onClick(int type);
    }

    @Override
    protected void initContentView() {
        initViews();
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bottom_sheet_anim;
    }
}
