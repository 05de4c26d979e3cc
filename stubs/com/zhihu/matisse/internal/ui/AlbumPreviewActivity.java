// Stand-in for the Matisse media picker fork's com.zhihu.matisse.internal.ui.AlbumPreviewActivity (not
// served by any registry): shows the tapped media item large, lets it be picked or unpicked, and
// hands the selection back ("extra_result_bundle"), with "extra_result_apply" true when applied.
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;

public class AlbumPreviewActivity extends Activity {

    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_ITEM = "extra_item";
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";
    public static final String STATE_SELECTION = "state_selection";

    private ArrayList<Item> selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE);
        selection = state == null ? null : state.<Item>getParcelableArrayList(STATE_SELECTION);
        if (selection == null) {
            selection = new ArrayList<>();
        }
        final Item item = getIntent().getParcelableExtra(EXTRA_ITEM);
        final SelectionSpec spec = SelectionSpec.getInstance();

        // Only the tapped item is shown and EXTRA_ALBUM is never read, whereas the library's
        // preview pages through every item of the album.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        FrameLayout bar = new FrameLayout(this);
        final CheckBox check = new CheckBox(this);
        check.setText("Select");
        bar.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        Button apply = new Button(this);
        apply.setText("Apply");
        bar.addView(apply, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (item != null && item.path != null && spec.imageEngine != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            spec.imageEngine.loadImage(this, width, height, image, Uri.fromFile(new File(item.path)));
        }
        check.setEnabled(item != null);
        check.setChecked(item != null && selection.contains(item));
        check.setOnClickListener(v -> {
            if (selection.contains(item)) {
                selection.remove(item);
            } else if (selection.size() < spec.maxSelectable) {
                selection.add(item);
            }
            check.setChecked(selection.contains(item));
        });
        apply.setOnClickListener(v -> {
            sendBackResult(true);
            finish();
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, selection);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        sendBackResult(false);
        super.onBackPressed();
    }

    private void sendBackResult(boolean apply) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STATE_SELECTION, selection);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_BUNDLE, bundle);
        intent.putExtra(EXTRA_RESULT_APPLY, apply);
        setResult(Activity.RESULT_OK, intent);
    }
}
