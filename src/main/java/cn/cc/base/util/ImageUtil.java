/*
 * Pictures returned by a gallery or camera intent are saved as size-limited JPEG files.
 * saveImageFromIntent first tries decode on the result's Uri, which reads the stream twice: once
 * for the size, then for subsampled pixels. If that gives nothing, it falls back to the "data"
 * thumbnail. The result then goes through scaleDown for an exact bound and is written with JPEG
 * quality 90.
 */
package cn.cc.base.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves an image handed back by a gallery or camera intent to a file.
 */
public class ImageUtil {

    /**
     * Reads the picked image (the result's Uri, or else the camera's "data" thumbnail), scales it
     * so that neither side exceeds maxSide px and writes it to target as JPEG.
     *
     * @return false when there is no image or it cannot be read or written
     */
    public static boolean saveImageFromIntent(Intent data, ContentResolver resolver, int maxSide, File target) {
        if (data == null || target == null) {
            return false;
        }
        Bitmap bitmap = null;
        Uri uri = data.getData();
        if (uri != null && resolver != null) {
            bitmap = decode(resolver, uri, maxSide);
        }
        // The camera's thumbnail is used when there is no Uri, no resolver, or the Uri cannot be
        // decoded.
        if (bitmap == null) {
            Bundle extras = data.getExtras();
            Object thumb = extras == null ? null : extras.get("data");
            if (thumb instanceof Bitmap) {
                bitmap = (Bitmap) thumb;
            }
        }
        if (bitmap == null) {
            return false;
        }
        bitmap = scaleDown(bitmap, maxSide);
        File parent = target.getParentFile();
        // The mkdirs result is not checked; a missing folder makes FileOutputStream throw, and
        // that returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // The return value is compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Same as saveImageFromIntent.
     */
    public static boolean saveIntentImage(Intent data, ContentResolver resolver, int maxSide, File target) {
        return saveImageFromIntent(data, resolver, maxSide, target);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, int maxSide) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels; it uses up the
            // stream, so the Uri is opened again below.
            bounds.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            close(in);
            in = null;

            // Power-of-two sampling down to at most twice the wanted size; scaleDown does the rest.
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            // With a longest side of 4000 and maxSide 1000: 2000 >= 1000 gives sample 2, 1000 >=
            // 1000 gives sample 4, and 500 stops the loop, so the decode is 1000 px. A maxSide of
            // 0 or less keeps sample 1.
            while (maxSide > 0 && longest / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any failure, such as a security or decode error, returns null so the caller can fall
            // back to the thumbnail.
            return null;
        } finally {
            close(in);
        }
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        // Images are never scaled up, and a maxSide of 0 or less leaves the image unchanged.
        if (maxSide <= 0 || longest <= maxSide) {
            return bitmap;
        }
        // For 3000x2000 and maxSide 1000, scale is 1/3, giving 1000x667. Math.max keeps a very
        // thin side at least 1 px.
        float scale = maxSide / (float) longest;
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Errors on close are ignored.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
