/*
 * Fills a preview cell with a cover image when one is given, otherwise with a text brief, plus an
 * optional video badge. bind sets the visibility of every child on each call, so one call fully
 * resets a reused view.
 */
package cn.cc.hi.ui.message.notifypager.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.widget.image.ImageSources;
import cn.cc.hi.widget.image.WebImageView;

/**
 * 推荐-单张图片
 */
public class SingleImageView extends FrameLayout {

    private WebImageView coverImage; // 封面

    private TextView briefText; // 如果无图则显示文本

    private ImageView videoIcon; // 是否视频图

    public SingleImageView(Context context) {
        this(context, null);
    }

    public SingleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The children are attached to this frame so that initViews can look them up.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_notify_recommend_single_image_view, this, true);
        initViews();
    }

    private void initViews() {
        coverImage = findViewById(R.id.thumb_cover);
        briefText = findViewById(R.id.thumb_brief);
        videoIcon = findViewById(R.id.icon_video);
    }

    /**
     * @param serverImageBean 封面图片
     * @param brief           无图时显示的文本
     * @param hasVideo        是否视频
     */
    public void bind(ServerImageBean serverImageBean, String brief, boolean hasVideo) {
        brief = brief == null ? "" : brief;
        // The image takes priority over the text: the brief is used only when no image bean is
        // given, and a non-empty brief then replaces the cover.
        if (serverImageBean != null) {
            coverImage.setVisibility(View.VISIBLE);
            briefText.setVisibility(View.GONE);
            coverImage.setWebImage(ImageSources.createSource(serverImageBean.id, serverImageBean, 0));
        } else {
            if (!TextUtils.isEmpty(brief)) {
                coverImage.setVisibility(View.GONE);
                briefText.setVisibility(View.VISIBLE);
                briefText.setText(brief);
            } else {
                // With neither image nor text, the cover becomes INVISIBLE rather than GONE, so it
                // keeps its layout space and the cell keeps its size.
                coverImage.setVisibility(View.INVISIBLE);
                briefText.setVisibility(View.GONE);
            }
        }

        // The video badge is set independently of the cover branch, so it can appear over the text
        // or over an empty cell.
        if (hasVideo) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
    }
}
