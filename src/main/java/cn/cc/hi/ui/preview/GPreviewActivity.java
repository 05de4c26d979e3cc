/*
 * Shows the images passed by GPreviewBuilder in a full-screen pager built in code: a black
 * FrameLayout holding a PhotoViewPager and a bottom page counter. onCreate reads every option from
 * the intent extras, closes at once on a null or empty list, and clamps the start index. Each page
 * is a PhotoPreviewFragment made from one ImageViewInfo plus the fling and drag flags, and the
 * counter follows page changes. The opening and closing transitions are both switched off.
 */
package cn.cc.hi.ui.preview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import cn.cc.hi.ui.preview.enitity.ImageViewInfo;
import cn.cc.hi.ui.preview.fragment.PhotoPreviewFragment;
import cn.cc.hi.ui.preview.wight.PhotoViewPager;

/**
 * Full-screen pager of {@link PhotoPreviewFragment}s started by {@link GPreviewBuilder}.
 */
public class GPreviewActivity extends AppCompatActivity {

    /**
     * Set once in onCreate, then read by the adapter and the page listener for the count and each
     * page's item.
     */
    private ArrayList<ImageViewInfo> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(GPreviewBuilder.KEY_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        images = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGE_PATHS);
        // With nothing to page through, the activity closes before any view is built; the return
        // keeps the rest of onCreate from using a null or empty list.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        final boolean singleFling = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SINGLE_FLING, false);
        final boolean drag = getIntent().getBooleanExtra(GPreviewBuilder.KEY_DRAG, false);
        // Clamps the requested index into 0..size-1: with 3 images, 5 becomes 2 and -1 becomes 0.
        int position = Math.max(0, Math.min(images.size() - 1,
                getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0)));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        PhotoViewPager pager = new PhotoViewPager(this);
        // FragmentStatePagerAdapter needs the pager to have an id to attach and restore its
        // fragments.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // A 24dp bottom margin converted to pixels; at density 3 that is 72px.
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return PhotoPreviewFragment.create(PhotoPreviewFragment.class, images.get(position),
                        true, singleFling, drag);
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        // The counter shows only when there is more than one image and the Number type was
        // requested; == works here because enum constants are singletons.
        final boolean showIndicator = images.size() > 1
                && getIntent().getSerializableExtra(GPreviewBuilder.KEY_TYPE) == GPreviewBuilder.IndicatorType.Number;
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        pager.setCurrentItem(position, false);
        // Sets the first label directly, since the listener may not be called for the starting
        // page, such as page 0.
        indicator.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the closing animation, matching start() in GPreviewBuilder.
        overridePendingTransition(0, 0);
    }
}
