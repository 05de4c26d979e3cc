/*
 * Shows and hides the soft keyboard through the InputMethodManager system service, and checks the
 * running SDK level.
 */
package cn.cc.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘相关的工具类
 *
 */
public class KeyboardUtil {
  public static boolean isSdkAtLeast(int sdk) {
    return Build.VERSION.SDK_INT >= sdk;
  }

  /**
   * Hiding needs a window token, which is taken from the currently focused view. Nothing happens
   * when no view has focus or the service is missing.
   */
  public static void hideKeyboard(Activity activity) {
    InputMethodManager inputMethodManager =
        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    View view = activity.getCurrentFocus();
    if (inputMethodManager != null && view != null) {
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Focus is requested before the show call because the input method attaches to the focused view.
   * SHOW_IMPLICIT marks the request as implicit rather than user-forced.
   */
  public static void showKeyboard(View view, Context context) {
    view.requestFocus();
    view.setEnabled(true);
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }
}
