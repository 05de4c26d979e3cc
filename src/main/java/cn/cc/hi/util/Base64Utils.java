/*
 * Encodes whole files to Base64 and estimates the decoded size of a Base64 string, which is then
 * tested against an 8192 KB limit.
 */
package cn.cc.hi.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;

public class Base64Utils {

    /**
     * 文件转base64字符串
     */
    public static String encodeFileToBase64(String file) {
        // A null or empty path returns null; any read failure also returns null, because base64 is
        // still unset when the exception is caught.
        if(TextUtils.isEmpty(file)) {
            return null;
        }

        FileInputStream inputFile = null;
        String base64 = null;

        try {
            inputFile = new FileInputStream(file);
            byte[] buffer = new byte[inputFile.available()];
            inputFile.read(buffer);
            base64 = Base64.encodeToString(buffer, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return base64;

    }

    /**
     * 预估base64大小(kb)
     */
    public static int estimateKb(String base64Data) {
        if (base64Data == null || base64Data.isEmpty()) {
            return 0;
        }
        // A PNG data-URI prefix is removed, and everything from the first '=' (padding) onward is
        // dropped, before counting.
        String pureBase64 = base64Data.replace("data:image/png;base64,", "");
        int pad = pureBase64.indexOf("=");
        if (pad > 0) {
            pureBase64 = pureBase64.substring(0, pad);
        }
        long len = pureBase64.length();
        // Every 4 characters carry 3 bytes: 8192 characters give 8192 - 2048 = 6144 bytes, which
        // integer division turns into 6 KB.
        long realBytes = len - (len / 4);
        return (int) (realBytes / 1024);
    }

    /**
     * 超过阈值
     */
    public static boolean isOversized(String base64Data) {
        // Oversized means an estimated decoded size above 8192 KB, or 8 MB.
        return estimateKb(base64Data) > 8192;
    }

}
