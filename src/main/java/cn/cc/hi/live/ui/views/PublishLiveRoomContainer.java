/*
 * Builds the host-side live room screen: it inflates the play layout straight into this container,
 * then adds the room content layout above it with the gift buttons hidden and the host bottom bar
 * shown. The loading group inside the play layout can show a message or be hidden. setup observes
 * the view model's stream status for the activity's lifecycle.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import cn.cc.hi.R;
import cn.cc.hi.live.ui.viewmodel.LiveRoomViewModel;
import cn.dreamtobe.kpswitch.util.StatusBarHeightUtil;

public class PublishLiveRoomContainer extends FrameLayout {

    private TextView labelLoadingMsg;
    private ViewGroup vgLoading;

    View contentView;
    View livePlayContentView;

    public PublishLiveRoomContainer(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PublishLiveRoomContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PublishLiveRoomContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as parent attaches the layout and returns this container itself, so
        // livePlayContentView is the container and later lookups search its whole tree.
        livePlayContentView = LayoutInflater.from(context).inflate(
                R.layout.layout_live_room_play_content, this);
        vgLoading = livePlayContentView.findViewById(R.id.vg_live_loading);
        labelLoadingMsg = vgLoading.findViewById(R.id.tv_loading_msg);

        // fix margintop
        View closeView = vgLoading.findViewById(R.id.bn_close2);
        // The cast requires the close button's parent in the layout to be a ConstraintLayout; the
        // status bar height is added to its top margin in place.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) closeView.getLayoutParams();
        layoutParams.topMargin += StatusBarHeightUtil.getStatusBarHeight(context);

        livePlayContentView.setEnabled(false);

        // Inflated with no parent, so its root layout params are dropped and addView gives it
        // FrameLayout defaults of match_parent both ways; added last, it is drawn over the play
        // layout.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_room_content, null);
        addView(contentView);

        // 主播端需要隐藏不需要的View
        contentView.findViewById(R.id.bn_to_gift).setVisibility(View.GONE);
        contentView.findViewById(R.id.bn_quick_gift).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_host_bottom).setVisibility(View.VISIBLE);
    }

    public void setup(final FragmentActivity activity, final LiveRoomViewModel liveViewModel) {
        // The observer is bound to the activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        liveViewModel.getStreamStatus().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer statusCode) {
                // the status value is read but not acted upon
                statusCode.intValue();
            }
        });
    }

    private void showLoadingWithMsg(String msg) {
        vgLoading.setVisibility(VISIBLE);
        labelLoadingMsg.setText(msg);
    }

    private void hideLoading() {
        // INVISIBLE rather than GONE keeps the loading group's space in the layout.
        vgLoading.setVisibility(INVISIBLE);
    }

    public View getContentView() {
        return contentView;
    }

    public View getLivePlayContentView() {
        return livePlayContentView;
    }
}
