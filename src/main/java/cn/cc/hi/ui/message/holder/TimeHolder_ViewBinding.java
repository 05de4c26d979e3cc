/*
 * Binds TimeHolder's single content text view from the item view, failing fast if the id is
 * missing, and releases it on unbind.
 */
package cn.cc.hi.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class TimeHolder_ViewBinding implements Unbinder {
  private TimeHolder target;

  public TimeHolder_ViewBinding(TimeHolder target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind throw above.
    this.target = null;

    target.content = null;
  }
}
