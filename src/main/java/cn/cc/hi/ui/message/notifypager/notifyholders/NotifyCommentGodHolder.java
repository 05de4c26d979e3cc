/*
 * Shows a comment notification row with one avatar, a fixed description string, a relative time
 * and a strip of up to five square cells built from the comment JSON in notify.newInfo. bind
 * applies the item's state first, then takes the Notify returned by markRead and fills the views
 * only when it is non-null. bindContent rebuilds the strip from scratch on every bind, and
 * addImageView creates each cell and appends it to mPicsContainer.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.data.comment.CommentBean;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notifypager.NotifyItem;
import cn.cc.hi.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.cc.hi.ui.message.notifypager.widget.SingleImageView;
import cn.cc.hi.util.TimeUtils;

import com.zy.util.JsonUtil;

public class NotifyCommentGodHolder extends NotifyHolder {

    @BindView(R.id.avatars_view)
    LikeHolderAvaterView mAvaterViews;
    @BindView(R.id.like_des)
    AppCompatTextView mTextDesc;
    @BindView(R.id.images_container)
    LinearLayout mPicsContainer;
    @BindView(R.id.time)
    AppCompatTextView mTextTime;


    public NotifyCommentGodHolder(View itemView, Activity activity) {
        super(itemView);
    }

    @Override
    public void bind(NotifyItem item) {
        applyState(item);


        final Notify notify = item.markRead();

        if (null != notify) {
            mAvaterViews.setJsonOneData(notify.members);

            bindContent(notify);

            bindClickListener(itemView, notify);

            setupLongPress(itemView, mTextDesc, item);
        }

        // Requests a redraw once the texts and the strip's children have been replaced.
        itemView.invalidate();
    }

    private void bindContent(Notify notify) {
        if (null == notify) {
            return;
        }


        mTextDesc.setText(StringResources.getString3(R.string.comment_recommended_by_hilive));

        // A time of 0 leaves the text empty; the 1000L literal keeps the scaled product in long
        // arithmetic.
        mTextTime.setText(notify.time == 0 ? "" : TimeUtils.formatRelativeTime(notify.time * 1000L));

        // Rows are reused, so old cells must be cleared or they would pile up across binds.
        mPicsContainer.removeAllViews();

        float maxWidth = ScreenUtil.getShortSide() - ScreenUtil.dpToPx(100);

        // With no usable width every cell size would be 0, so the strip stays empty.
        if (maxWidth == 0) {
            return;
        }

        // Five cells share the width with four 5dp gaps; e.g. short side 1080px at density 3 gives
        // maxWidth 1080-300=780 and (780-4*15)/5=144px per cell.
        final float buttonSize = (maxWidth - ScreenUtil.dpToPx(5) * 4) / 5;


        // The cast requires the container's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams parentSize = (RelativeLayout.LayoutParams) mPicsContainer.getLayoutParams();
        parentSize.height = (int) buttonSize;
        parentSize.width = (int) maxWidth;
        mPicsContainer.setLayoutParams(parentSize);


        CommentBean commentData = JsonUtil.getObject(notify.newInfo, CommentBean.class);

        // If newInfo does not parse, the strip keeps its new size but shows no cells.
        if (null == commentData) {
            return;
        }

        if (commentData.serverImages == null || commentData.serverImages.isEmpty()) {


            // A text-only comment gets a single cell holding no image and the review text.
            final SingleImageView single = addImageView((int) buttonSize, false);

            single.bind(null, commentData.reviewContent, false);

            return;
        }


        // At most five cells; with more than five images the fifth cell shows the remaining count
        int i = 0;
        for (ServerImageBean image : commentData.serverImages) {

            // Only the first cell has no left margin, which gives the four 5dp gaps that were
            // subtracted above.
            final SingleImageView single = addImageView((int) buttonSize, i != 0);

            ++i;

            if (i >= 5) {

                if (commentData.serverImages.size() > 5) {

                    // E.g. with 7 images, cells 1-4 show images and the fifth shows "+3", covering
                    // images 5 to 7.
                    single.bind(null, "+" + (commentData.serverImages.size() - 4), false);

                    break;
                }
            }

            single.bind(image, commentData.reviewContent, false);

            // With exactly five images the fifth shows its image and the loop stops here.
            if (i >= 5) {
                break;
            }
        }


    }

    private SingleImageView addImageView(int buttonSize, boolean left) {

        SingleImageView single = new SingleImageView(itemView.getContext());

        // Square cell of buttonSize pixels on each side.
        LinearLayout.LayoutParams singleTemp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        singleTemp.setMargins(left ? ScreenUtil.dpToPx(5) : 0, 0, 0, 0);


        single.setLayoutParams(singleTemp);


        mPicsContainer.addView(single, singleTemp);

        return single;
    }

    private void bindClickListener(View view, final Notify notify) {
        if (null == notify || null == view) {
            return;
        }

        final CommentBean commentData =
                JsonUtil.getObject(notify.newInfo, CommentBean.class);

        view.setOnClickListener(v -> onViewClick(v));
    }


    private static void onViewClick(View view) {
    }


}
