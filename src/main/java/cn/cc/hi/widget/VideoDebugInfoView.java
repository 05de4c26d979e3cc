/*
 * A LinearLayout that inflates layout_debug_info into itself, looks up four text views and lets
 * callers write the current network speed into one of them.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cc.hi.R;

//播放过程页面信息
public class VideoDebugInfoView extends LinearLayout {
    private TextView netSpeedView;
    private TextView cronetTypeView;
    private TextView quicTypeView;
    private TextView hostNameView;


    public VideoDebugInfoView(Context context) {
        this(context, null);
    }

    public VideoDebugInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views exist as soon as any constructor returns.
     */
    public VideoDebugInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_debug_info, this);
        ButterKnife.bind(this);
        netSpeedView =findViewById(R.id.video_net_speed);
        cronetTypeView = findViewById(R.id.cronet_type);
        quicTypeView = findViewById(R.id.quic_type);
        hostNameView = findViewById(R.id.host_name);
    }


    public void setNetSpeed(int speed) {
        // Formats the value in kb/s with no unit conversion: 512 becomes "net speed:512kb/s".
        netSpeedView.setText("net speed:" +speed+"kb/s");
    }

}
