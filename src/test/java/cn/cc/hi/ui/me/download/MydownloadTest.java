/*
 * Checks that the downloads screen shows pictures saved in the app's download folder. The test
 * writes a blue PNG there, points a fake media store at it, opens the screen and reads a pixel of
 * the first thumbnail. Native graphics mode makes the bitmap encoding and decoding real, so the
 * colour has to survive the round trip.
 */
package cn.cc.hi.ui.me.download;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.QueryProvider;
import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.common.instance.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MydownloadTest {

    /** The phone's media store, answering with one picture: the file at path. */
    public static class MediaStoreFiles extends QueryProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; every query then
         * answers with this same file.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            // Each requested column is filled by name: the MIME type gets a PNG type, the data
            // column gets the file path, and every other column gets 1. The row therefore always
            // matches the projection, whatever columns the app asks for.
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(MediaStore.MediaColumns.MIME_TYPE) ? "image/png"
                        : projection[i].equals(MediaStore.MediaColumns.DATA) ? path : 1;
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Test
    public void myDownloadsShowsThePicturesInTheDownloadFolder() throws Exception {
        StartApp.launch();
        File picture = new File(AppPrefs.getDownloadPath(), "saved.png");
        // mkdirs creates the download folder when it is missing, so the write below has a folder
        // to go into.
        picture.getParentFile().mkdirs();
        Bitmap blue = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless and ignores the quality value, so every pixel stays exactly blue.
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreFiles.path = picture.getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreFiles.class).create(MediaStore.AUTHORITY);

        Activity downloads = Robolectric.buildActivity(MydownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MydownloadActivity.class)).setup().get();
        StartApp.idle();

        RecyclerView grid = downloads.findViewById(R.id.recycler_view);
        // The thumbnail is taken as the first child of the first grid cell.
        ImageView thumbnail = (ImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        // Pixel (1,1) is read from the decoded bitmap; any pixel of the all-blue picture would
        // give the same answer.
        assertEquals(Color.BLUE, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(1, 1));
    }
}
