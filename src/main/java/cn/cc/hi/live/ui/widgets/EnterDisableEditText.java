/*
 * An edit text that consumes Enter key events reaching onKeyDown, so they insert no line break;
 * every other key goes to the normal handling.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EnterDisableEditText extends androidx.appcompat.widget.AppCompatEditText {

    public EnterDisableEditText(Context context) {
        super(context);
    }

    public EnterDisableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event handled, so the superclass never sees it.
        if(KeyEvent.KEYCODE_ENTER == keyCode){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
