/*
 * Summary page shown after a live ends. It is inflated into itself at construction and filled from
 * one RoomIncomeInfo with name, avatar, duration and viewer count. The close button finishes the
 * hosting Activity, so the view needs an Activity context.
 */
package cn.cc.hi.live.ui.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cc.base.util.NumberFormatter;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.RoomIncomeInfo;
import cn.cc.hi.live.util.TimeUrlUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 播放端直播结束后显示的view
 */
public class LiveRoomPlayEndPageView extends FrameLayout {
    private long sid; // 直播间ID

    private SimpleDraweeView avatarImage; // 主播头像
    private TextView tvName; // 主播昵称
    private TextView tvDuration; // 直播时长
    private TextView tvAudienceCount; // 观众人数
    private ImageView ivClose; // 关闭按钮

    public LiveRoomPlayEndPageView(Context context) {
        // Chains to the two-argument constructor so that both paths inflate the layout.
        this(context, null);
    }

    public LiveRoomPlayEndPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true places the layout's children directly under this FrameLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_live_room_play_end, this, true);
        tvName = root.findViewById(R.id.tv_name);
        avatarImage = root.findViewById(R.id.iv_avatar);
        tvDuration = root.findViewById(R.id.tv_live_time_value);
        tvAudienceCount = root.findViewById(R.id.tv_live_viewers_value);
        ivClose = root.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v ->{
           ((Activity)this.getContext()).finish() ;
        });
    }

    public void setRoomIncomeInfo(RoomIncomeInfo roomIncomeInfo) {
        // A null info leaves the previous values on screen; member must be non-null.
        if (roomIncomeInfo == null) {
            return;
        }
        tvName.setText(roomIncomeInfo.member.name);
        // A null or empty avatar URL falls back to the bundled default avatar drawable instead of
        // loading nothing.
        if (TextUtils.isEmpty(roomIncomeInfo.member.avatar)) {
            avatarImage.setActualImageResource(R.drawable.hi_live_ic_avatar_default);
        } else {
            avatarImage.setImageURI(roomIncomeInfo.member.avatar);
        }
        // duration is scaled from seconds to milliseconds, so 90 becomes 90000.
        tvDuration.setText(TimeUrlUtils.formatMillis(roomIncomeInfo.duration * 1000));
        tvAudienceCount.setText(NumberFormatter.formatCountStrict(roomIncomeInfo.count));
    }

    public void setSid(long sid) {
        this.sid = sid;
    }
}
