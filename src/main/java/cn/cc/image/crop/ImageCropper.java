package cn.cc.image.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands an image to the system's crop screen for a square crop written to a destination file. The
 * result comes back to the activity's onActivityResult under the request code.
 */
public final class ImageCropper {
    /**
     * Request code of the titled form.
     */
    public static final int REQUEST_CROP = 69;

    private ImageCropper() {
    }

    /**
     * Lets the user pick the crop screen under the given title; the result comes back with
     * {@link #REQUEST_CROP}.
     *
     * @throws ActivityNotFoundException when no app on the device crops images
     */
    public static void crop(Activity activity, Uri source, Uri destination, String title) {
        activity.startActivityForResult(Intent.createChooser(cropIntent(activity, source, destination), title), REQUEST_CROP);
    }

    /**
     * @throws ActivityNotFoundException when no app on the device crops images
     */
    public static void crop(Activity activity, Uri source, Uri destination, int requestCode) {
        activity.startActivityForResult(cropIntent(activity, source, destination), requestCode);
    }

    private static Intent cropIntent(Activity activity, Uri source, Uri destination) {
        Uri input = shareable(activity, source);
        Uri output = shareable(activity, destination);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", output);
        // The clip carries the output uri so the write grant covers it as well as the input.
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new ActivityNotFoundException("No activity crops images");
        }
        return intent;
    }

    /**
     * Another app may not open file uris, so app files are passed through the app's file
     * provider.
     */
    private static Uri shareable(Activity activity, Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            return uri;
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }
}
