/*
 * Extends the Matisse MediaGrid cell and hides the inherited check view once the parent's init has
 * run. The check view stays in the layout but takes no space.
 */
package cn.cc.hi.ui.me.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhihu.matisse.internal.ui.widget.MediaGrid;

public class DownloadGrid extends MediaGrid {
    public DownloadGrid(Context context) {
        super(context);
    }

    public DownloadGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mCheckView.setVisibility(View.GONE);
    }

}
