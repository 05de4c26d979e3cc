package cn.cc.hi.common.instance;

import android.content.Context;
import android.os.Environment;

import cn.cc.base.BaseApplication;

import java.io.File;

/**
 * The app's working directories (AppPrefs.getCacheHelper()). Every directory getter returns an
 * absolute path that ends with a separator and creates the directory when it is missing.
 */
public class InstanceHolder {

    public static InstanceHolder getInstance() {
        return AppPrefs.getCacheHelper();
    }

    public Context getAppContext() {
        return BaseApplication.getAppContext();
    }

    /** Cache for files the app writes itself (camera shots, gallery copies, recordings). */
    public String getCacheDir() {
        return dir(getAppContext().getCacheDir(), "data");
    }

    /** Short-lived files. */
    public String getTempDir() {
        return dir(getAppContext().getCacheDir(), "temp");
    }

    /** Output file for a photo taken or picked for cropping. */
    public String getCachePath() {
        return getCacheDir() + "capture.jpg";
    }

    /** Output file for an image picked for a web page. */
    public String getTempImagePath() {
        return getTempDir() + "temp_image.jpg";
    }

    /** Files handed to other apps through the file provider (share copies). */
    public String getDataRepository() {
        return dir(getAppContext().getFilesDir(), "share");
    }

    /** Data files the app keeps between runs (for example smartdns.dat). */
    public String getUserPrefs() {
        return dir(getAppContext().getFilesDir(), "data");
    }

    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
