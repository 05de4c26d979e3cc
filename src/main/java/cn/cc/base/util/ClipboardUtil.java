package cn.cc.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.cc.base.BaseApplication;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtil {

    /**
     * Copies the text as a plain-text clip; null copies an empty text.
     */
    public static void copy(String text) {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    public static void copyToClipboard(String text) {
        copy(text);
    }
}
