/*
 * Wires the header's two views to the holder's fields and routes taps on the whatsapp view to its
 * onClick through a debouncing listener. That view is kept in contributeView so unbind can remove
 * the listener. unbind throws if called a second time.
 */
package cn.cc.hi.ui.contact.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;

public class HeaderHolder_ViewBinding implements Unbinder {
  private HeaderHolder target;

  private View contributeView;

  public HeaderHolder_ViewBinding(final HeaderHolder target, View source) {
    this.target = target;

    target.mContacts = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'mContacts'", LinearLayout.class);
    target.discoverFriendsByHiLive = Utils.findRequiredViewAsType(source, R.id.discover_friends_by_hilive, "field 'discoverFriendsByHiLive'", TextView.class);
    contributeView = Utils.findRequiredView(source, R.id.whatsapp, "method 'onClick'");
    // Butter Knife's debouncing listener drops clicks that follow too closely on another, so a
    // double tap shares once.
    contributeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContacts = null;
    target.discoverFriendsByHiLive = null;

    // Removing the listener ends the view's reference to target.
    contributeView.setOnClickListener(null);
    contributeView = null;
  }
}
