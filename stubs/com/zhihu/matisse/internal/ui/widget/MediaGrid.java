// Stand-in for the Matisse media picker fork's com.zhihu.matisse.internal.ui.widget.MediaGrid (not
// served by any registry): a square media tile with a thumbnail and a check box in its corner.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;

public class MediaGrid extends FrameLayout {

    protected ImageView mThumbnail;
    protected CheckBox mCheckView;

    public MediaGrid(Context context) {
        super(context);
        init(context);
    }

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mThumbnail = new ImageView(context);
        mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mThumbnail, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCheckView = new CheckBox(context);
        addView(mCheckView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /** Shows a media item: its thumbnail, and whether (and as which number, when numbered > 0) it is picked. */
    public void bindMedia(Item item, boolean checked, int number) {
        SelectionSpec spec = SelectionSpec.getInstance();
        int resize = (int) (getResources().getDisplayMetrics().widthPixels / 4 * spec.thumbnailScale);
        if (spec.imageEngine != null && item.path != null) {
            spec.imageEngine.loadThumbnail(getContext(), resize, null, mThumbnail, Uri.fromFile(new File(item.path)));
        }
        mCheckView.setChecked(checked);
        mCheckView.setText(checked && number > 0 ? String.valueOf(number) : "");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
