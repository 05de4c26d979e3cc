/*
 * Opens image files by path and decodes them scaled down toward a requested width and height.
 * decodeSampled opens its own stream. It then asks decodeOptions for sampling options, which
 * decodeOptions gets by opening, measuring and closing a second stream through openStream. Finally
 * it decodes pixels from the first stream. buildSizedName inserts a "_WxH" tag before a .jpg,
 * .jpeg or .png extension.
 */
package cn.cc.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapUtil {

    private static String imageDir = "img";
    private static String defaultPath = "";

    /**
     * Returns null when the file can't be opened, or when it opens but reports no available bytes,
     * in which case it is closed first. If available() itself throws, the open stream is still
     * returned.
     */
    public static InputStream openStream(String url) {
        InputStream ism = null;
        try {
            ism = new FileInputStream(new File(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ism == null) {
            return null;
        }
        try {
            if (ism.available() > 0) {
                return ism;
            }
            closeStream(ism);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BitmapUtil", "read bitmap failed" + e.toString());
        }

        return ism;
    }

    /**
     * Returns null when the file can't be opened. Example: a 4000x3000 image with rw=1000 and
     * rh=1000 gives widthRatio 4 and heightRatio 3, so inSampleSize is 4. For an 800x3000 image
     * the width ratio is 1, so no sampling is set at all.
     */
    private static BitmapFactory.Options decodeOptions(String url, int rw, int rh) {
        BitmapFactory.Options options = null;
        InputStream ism = openStream(url);
        if (ism == null) {
            return options;
        }
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(ism, null, options);

            // rw and rh must be positive, since they are divisors of the image size.
            int heightRatio = (int) Math.ceil((float) options.outHeight / rh);
            int widthRatio = (int) Math.ceil((float) options.outWidth / rw);
            // Sampling applies only when both axes exceed the target; the larger ratio wins, so
            // the result fits inside rw x rh.
            if (heightRatio > 1 && widthRatio > 1) {
                if (heightRatio > widthRatio) {
                    options.inSampleSize = heightRatio;
                } else {
                    options.inSampleSize = widthRatio;
                }
            }
            // Reset so the returned options decode pixels rather than only bounds.
            options.inJustDecodeBounds = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeStream(ism);
        return options;
    }

    private static void closeStream(InputStream ism) {
        if (ism != null) {
            try {
                ism.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap decodeSampled(String url, int rw, int rh) {
        Bitmap bitmap = null;
        InputStream ism = null;
        try {
            ism = new FileInputStream(new File(url));
            if (ism.available() > 0) {
                // The options were measured on a separate stream, so ism is still at its start
                // here. If the options are null, decodeStream decodes at full size.
                BitmapFactory.Options options = decodeOptions(url, rw, rh);
                bitmap = BitmapFactory.decodeStream(ism, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeStream(ism);
        return bitmap;
    }

    /**
     * Example: (200, 100, "a.jpg") gives "a_200x100.jpg". Matching is case-sensitive, and names
     * that are empty or end in any other extension come back unchanged.
     */
    public static String buildSizedName(int w, int h, String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        if (name.endsWith(".jpg")) {
            return name.replace(".jpg", "_" + w + "x" + h + ".jpg");
        } else if (name.endsWith(".jpeg")) {
            return name.replace(".jpeg", "_" + w + "x" + h + ".jpeg");
        } else if (name.endsWith(".png")) {
            return name.replace(".png", "_" + w + "x" + h + ".png");
        }
        return name;
    }
}
