// Stand-in for the Matisse media picker fork's com.zhihu.matisse.internal.entity.SelectionSpec (not
// served by any registry): the settings of the current pick, shared by the picker's screens.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.VideoSizeFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public boolean mediaTypeExclusive;
    public boolean nightMode;
    public boolean countable;
    public boolean capture;
    public int maxSelectable = 1;
    public List<VideoSizeFilter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public List<ResultItem> selectedItems;
    public boolean showSingleMediaType;
    /** The engine that the picker draws with when the caller sets none: it decodes the picture's file itself. */
    public ImageEngine imageEngine = new ImageEngine() {
        @Override
        public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, resize));
            options.inJustDecodeBounds = false;
            imageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath(), options));
        }

        @Override
        public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
            imageView.setImageURI(uri);
        }
    };

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    /**
     * The library resets the fields of its one shared instance; this stub swaps in a new object
     * instead, so a reference taken from getInstance before this call keeps the old settings.
     */
    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }

    /** The items chosen before the picker opened, as picker items. */
    public ArrayList<Item> loadItemList() {
        ArrayList<Item> items = new ArrayList<>();
        if (selectedItems != null) {
            for (ResultItem r : selectedItems) {
                Item item = new Item(r.id, r.mimeType, r.path, 0, r.width, r.height, 0, 0);
                item.videoThumbnail = r.videoThumbnail;
                items.add(item);
            }
        }
        return items;
    }
}
