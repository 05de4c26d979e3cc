package cn.cc.base.util;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * File Uris and unpacking of downloaded archives.
 */
public class UriUtils {

    /**
     * A file:// Uri (only for API levels below 24; newer ones go through the FileProvider).
     */
    public static Uri fromFile(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Unpacks the zip at zipPath into dirPath (see FileUtil.unzip).
     *
     * @throws IOException when no file could be unpacked
     */
    public static void unzip(String zipPath, String dirPath) throws IOException {
        if (FileUtil.unzip(zipPath, dirPath) == null) {
            throw new IOException("nothing unpacked from " + zipPath);
        }
    }
}
