/*
 * Assigns the heading's text view by id and type, and clears it on unbind; a second unbind throws
 * because target is already null.
 */
package cn.cc.hi.ui.contact.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class InitialsHolder_ViewBinding implements Unbinder {
  private InitialsHolder target;

  public InitialsHolder_ViewBinding(InitialsHolder target, View source) {
    this.target = target;

    // Fails at bind time if R.id.text is missing or is not an AppCompatTextView.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    InitialsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
