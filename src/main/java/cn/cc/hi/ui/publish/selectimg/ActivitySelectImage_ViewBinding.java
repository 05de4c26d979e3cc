/*
 * Binds ActivitySelectImage's views and click handlers to an inflated layout, and undoes that
 * binding. The constructor looks up each required view by id, casts it where the field has a
 * specific type, and stores it on the activity. Clicks on the five clickable views go to
 * onViewClick through debouncing listeners. Those views are also kept in private fields so that
 * unbind can remove their listeners after nulling the activity's view fields.
 */
package cn.cc.hi.ui.publish.selectimg;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.AspectRatioFrameLayout;
import cn.cc.hi.widget.CustomEmptyView;

public class ActivitySelectImage_ViewBinding implements Unbinder {
    private ActivitySelectImage target;

    private View emptyCaptureView;
    private View nextView;
    private View closeView;
    private View albumTopView;
    private View albumFunView;

    /**
     * findRequiredView throws when an id is missing from source; each description string names the
     * field or method for that error message.
     */
    public ActivitySelectImage_ViewBinding(ActivitySelectImage target, View source) {
        this.target = target;

        target.imageList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_img_image_list, "field 'imageList'"
            , RecyclerView.class);
        target.albumList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_img_album_list, "field 'albumList'"
            , RecyclerView.class);
        target.albumLayout = butterknife.internal.Utils.findRequiredView(source, R.id.select_img_album_layout, "field 'albumLayout'");
        target.albumInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_img_album_info, "field 'albumInfo'"
            , TextView.class);
        target.nextInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_img_next_info, "field 'nextInfo'"
            , TextView.class);
        target.albumIcon = butterknife.internal.Utils.findRequiredView(source, R.id.select_img_album_icon, "field 'albumIcon'");
        View view;
        // emptyCapture is both a field and a click target, so the one lookup is cast for the field
        // and also gets the listener.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.select_img_empty_capture, "field 'emptyCapture' and " +
            "method 'onViewClick'");
        target.emptyCapture = butterknife.internal.Utils.castView(view, R.id.select_img_empty_capture, "field " +
            "'emptyCapture'", AspectRatioFrameLayout.class);
        emptyCaptureView = view;
        // The debouncing listener ignores repeated clicks in quick succession, so a double tap
        // runs onViewClick only once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.emptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_img_empty_view, "field 'emptyView'"
            , CustomEmptyView.class);
        target.emptyLayout = butterknife.internal.Utils.findRequiredView(source, R.id.select_img_empty_layout, "field " +
            "'emptyLayout'");
        // The remaining ids are click targets only, so only the private field keeps the view.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.select_img_next, "method 'onViewClick'");
        nextView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.select_img_close, "method 'onViewClick'");
        closeView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.select_img_album_top, "method 'onViewClick'");
        albumTopView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.select_img_album_fun, "method 'onViewClick'");
        albumFunView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is cleared before the views are released, so a second call finds null and
        // throws instead of unbinding twice.
        ActivitySelectImage target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these fields are nulled, onSelectionCountChanged returns early on its nextInfo
        // check.
        target.imageList = null;
        target.albumList = null;
        target.albumLayout = null;
        target.albumInfo = null;
        target.nextInfo = null;
        target.albumIcon = null;
        target.emptyCapture = null;
        target.emptyView = null;
        target.emptyLayout = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the activity.
        emptyCaptureView.setOnClickListener(null);
        emptyCaptureView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        albumTopView.setOnClickListener(null);
        albumTopView = null;
        albumFunView.setOnClickListener(null);
        albumFunView = null;
    }
}
