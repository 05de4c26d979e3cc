// Stand-in for the Matisse media picker fork's com.zhihu.matisse.internal.utils.MediaStoreCompat (not
// served by any registry): starts the camera app on a new file of the app's own picture folder,
// shared through the app's FileProvider ("<package>.fileprovider").
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {

    private final Activity activity;
    private File currentPhotoFile;

    public MediaStoreCompat(Activity activity) {
        this.activity = activity;
    }

    /** Opens the camera for a photo, or for a video when isVideo; the file is at getCurrentPhotoFile(). */
    public void dispatchCaptureIntent(Context context, int requestCode, boolean isVideo) throws IOException {
        Intent captureIntent = new Intent(isVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = context.getExternalFilesDir(isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IOException("no external files dir");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("could not create " + dir);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, (isVideo ? "VIDEO_" : "JPEG_") + timeStamp + (isVideo ? ".mp4" : ".jpg"));
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        currentPhotoFile = file;
        activity.startActivityForResult(captureIntent, requestCode);
    }

    public File getCurrentPhotoFile() {
        return currentPhotoFile;
    }
}
