/*
 * Works through reflection on private InputMethodManager fields, so each field is read and cleared
 * inside its own try block.
 */
package cn.cc.hi.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the InputMethodManager's references to views that belong to the
 * given context, stopping at the first view from another context.
 */
public class InputMethodLeakFixer {
    public static void clearLeakedViews(Context destContext) {
        if (destContext == null) return;

        try {
            InputMethodManager manager = (InputMethodManager) destContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager == null) return;
            // Order matters: the loop breaks at the first foreign view, so if mServedView belongs
            // to another context, mNextServedView is left untouched.
            final String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
            for (String name : fields) {
                try {
                    final Field field = manager.getClass().getDeclaredField(name);
                    if (!field.isAccessible()) field.setAccessible(true);
                    final Object obj = field.get(manager);
                    // Null or non-View values do not stop the loop, and the next field is still
                    // checked.
                    if (obj != null && obj instanceof View) {
                        final View view = (View) obj;
                        final Context viewContext = view.getContext();
                        // Compares object identity, so a view whose context only wraps destContext
                        // counts as foreign and ends the loop.
                        if (viewContext == destContext) {
                            field.set(manager, null);
                        } else {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
